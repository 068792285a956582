/*
 * Holds one player's view of a mus table as public fields and serializes it for EstadoMesaPayload.
 * escribir and leer visit the fields in one fixed order, so a field added to one must be added at
 * the same point in the other. Fields whose "absent" value is -1 are sent with +1 and cards with
 * +2, then shifted back on read, so each of these absent markers travels as 0. The constructor
 * fills arrays with those markers, and leer caps the list sizes it accepts.
 */
package com.sylario.mod.red;

import com.sylario.Partida;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/** Vista de una mesa para un jugador. */
public class VistaMesa {

    /**
     * These are the negative card markers; escribir adds 2 to every card, so SIN_CARTA goes out as
     * 0, OCULTA as 1 and a card code of 0 as 2.
     */
    public static final int OCULTA = -1;
    public static final int SIN_CARTA = -2;

    public int fase = -1; // -1 antes de empezar
    /**
     * -1 means the viewer has no seat, which makes puedoActuar false whatever deciden holds.
     */
    public int miAsiento = -1;

    public final String[] nombres = new String[Partida.NUM_JUGADORES];
    public final boolean[] humanos = new boolean[Partida.NUM_JUGADORES];
    /** Cartas por asiento: OCULTA, SIN_CARTA o código de carta. */
    public final int[][] cartas = new int[Partida.NUM_JUGADORES][4];
    public final boolean[] descartado = new boolean[Partida.NUM_JUGADORES];
    public final int[] mus = new int[Partida.NUM_JUGADORES];

    public int mano;
    public int turnoMus = -1;
    /**
     * Seats expected to act now; leerEnteros keeps at most 8 of them.
     */
    public List<Integer> deciden = new ArrayList<>();
    public boolean cantando;
    public int declarando = -1;
    public final int[] cantoPares = new int[Partida.NUM_JUGADORES];
    public final int[] cantoJuego = new int[Partida.NUM_JUGADORES];
    public boolean enviteActivo, huboEnvite, ordago;
    public int pendiente;
    public int equipoEnTurno, equipoApostador;

    public final int[] piedras = new int[2];
    public final int[] juegos = new int[2];
    public int piedrasPorJuego = 40;
    public int juegosParaGanar = 3;

    public final int[] apuestas = new int[5];
    public int ganador, ganadorJuego;
    /** Segundos del recuento de piedras. */
    public int segundosRecuento;

    public List<String> recuento = new ArrayList<>();
    public List<Integer> recuentoEquipo = new ArrayList<>();
    public List<Integer> recuentoPiedras = new ArrayList<>();

    public List<Long> anunciosNumero = new ArrayList<>();
    public List<Integer> anunciosAsiento = new ArrayList<>();
    public List<String> anunciosTexto = new ArrayList<>();

    public VistaMesa() {
        // Every card slot starts as SIN_CARTA, and mus, cantoPares, cantoJuego and apuestas start
        // at -1 (sent as 0). nombres starts empty so escribir never meets a null name.
        for (int[] mano : cartas) Arrays.fill(mano, SIN_CARTA);
        Arrays.fill(mus, -1);
        Arrays.fill(cantoPares, -1);
        Arrays.fill(cantoJuego, -1);
        Arrays.fill(apuestas, -1);
        Arrays.fill(nombres, "");
    }

    public boolean empezada() {
        return fase >= 0;
    }

    public boolean puedoActuar() {
        // Example: miAsiento 2 with deciden [2, 0] gives true; miAsiento 3 with the same list
        // gives false.
        return miAsiento >= 0 && deciden.contains(miAsiento);
    }

    public static int equipoDeAsiento(int asiento) {
        // Even seats give team 1 and odd seats team 2; seat 3 gives 3 % 2 = 1, so team 2.
        return (asiento % 2 == 0) ? 1 : 2;
    }

    // ---------- red ----------

    public void escribir(FriendlyByteBuf buf) {
        // Example: fase -1 goes out as 0 and leer subtracts 1 to restore -1.
        buf.writeVarInt(fase + 1);
        buf.writeVarInt(miAsiento + 1);
        for (int i = 0; i < Partida.NUM_JUGADORES; i++) {
            buf.writeUtf(nombres[i], 64);
            buf.writeBoolean(humanos[i]);
            for (int c = 0; c < 4; c++) buf.writeVarInt(cartas[i][c] + 2);
            buf.writeBoolean(descartado[i]);
            buf.writeVarInt(mus[i] + 1);
        }
        buf.writeVarInt(mano);
        buf.writeVarInt(turnoMus + 1);
        escribirEnteros(buf, deciden);
        buf.writeBoolean(cantando);
        buf.writeVarInt(declarando + 1);
        for (int i = 0; i < Partida.NUM_JUGADORES; i++) {
            buf.writeVarInt(cantoPares[i] + 1);
            buf.writeVarInt(cantoJuego[i] + 1);
        }
        buf.writeBoolean(enviteActivo);
        buf.writeBoolean(huboEnvite);
        buf.writeBoolean(ordago);
        buf.writeVarInt(pendiente);
        buf.writeVarInt(equipoEnTurno);
        buf.writeVarInt(equipoApostador);
        for (int e = 0; e < 2; e++) {
            buf.writeVarInt(piedras[e]);
            buf.writeVarInt(juegos[e]);
        }
        buf.writeVarInt(piedrasPorJuego);
        buf.writeVarInt(juegosParaGanar);
        // Exactly five values each way, since leer loops over apuestas.length.
        for (int apuesta : apuestas) buf.writeVarInt(apuesta + 1);
        buf.writeVarInt(ganador);
        buf.writeVarInt(ganadorJuego);
        buf.writeVarInt(segundosRecuento);
        // Only recuento's size is sent; recuentoEquipo and recuentoPiedras are read at the same
        // index i, so each must be at least as long as recuento.
        buf.writeVarInt(recuento.size());
        for (int i = 0; i < recuento.size(); i++) {
            buf.writeUtf(recuento.get(i), 256);
            buf.writeVarInt(recuentoEquipo.get(i));
            buf.writeVarInt(recuentoPiedras.get(i));
        }
        // anunciosTexto sets the count; anunciosNumero and anunciosAsiento are indexed alongside
        // it and must be at least as long.
        buf.writeVarInt(anunciosTexto.size());
        for (int i = 0; i < anunciosTexto.size(); i++) {
            buf.writeVarLong(anunciosNumero.get(i));
            // The seat gets +1 so an announcement with seat -1 encodes as 0.
            buf.writeVarInt(anunciosAsiento.get(i) + 1);
            buf.writeUtf(anunciosTexto.get(i), 256);
        }
    }

    public static VistaMesa leer(FriendlyByteBuf buf) {
        VistaMesa v = new VistaMesa();
        v.fase = buf.readVarInt() - 1;
        v.miAsiento = buf.readVarInt() - 1;
        for (int i = 0; i < Partida.NUM_JUGADORES; i++) {
            v.nombres[i] = buf.readUtf(64);
            v.humanos[i] = buf.readBoolean();
            for (int c = 0; c < 4; c++) v.cartas[i][c] = buf.readVarInt() - 2;
            v.descartado[i] = buf.readBoolean();
            v.mus[i] = buf.readVarInt() - 1;
        }
        v.mano = buf.readVarInt();
        v.turnoMus = buf.readVarInt() - 1;
        v.deciden = leerEnteros(buf);
        v.cantando = buf.readBoolean();
        v.declarando = buf.readVarInt() - 1;
        for (int i = 0; i < Partida.NUM_JUGADORES; i++) {
            v.cantoPares[i] = buf.readVarInt() - 1;
            v.cantoJuego[i] = buf.readVarInt() - 1;
        }
        v.enviteActivo = buf.readBoolean();
        v.huboEnvite = buf.readBoolean();
        v.ordago = buf.readBoolean();
        v.pendiente = buf.readVarInt();
        v.equipoEnTurno = buf.readVarInt();
        v.equipoApostador = buf.readVarInt();
        for (int e = 0; e < 2; e++) {
            v.piedras[e] = buf.readVarInt();
            v.juegos[e] = buf.readVarInt();
        }
        v.piedrasPorJuego = buf.readVarInt();
        v.juegosParaGanar = buf.readVarInt();
        for (int l = 0; l < v.apuestas.length; l++) v.apuestas[l] = buf.readVarInt() - 1;
        v.ganador = buf.readVarInt();
        v.ganadorJuego = buf.readVarInt();
        v.segundosRecuento = buf.readVarInt();
        // Caps the declared count at 32 lines, and announcements below at 64, bounding how many
        // entries one payload can add.
        int lineas = Math.min(buf.readVarInt(), 32);
        for (int i = 0; i < lineas; i++) {
            v.recuento.add(buf.readUtf(256));
            v.recuentoEquipo.add(buf.readVarInt());
            v.recuentoPiedras.add(buf.readVarInt());
        }
        int anuncios = Math.min(buf.readVarInt(), 64);
        for (int i = 0; i < anuncios; i++) {
            v.anunciosNumero.add(buf.readVarLong());
            v.anunciosAsiento.add(buf.readVarInt() - 1);
            v.anunciosTexto.add(buf.readUtf(256));
        }
        return v;
    }

    /**
     * Size first, then each value; leerEnteros reads in this same order.
     */
    private static void escribirEnteros(FriendlyByteBuf buf, List<Integer> lista) {
        buf.writeVarInt(lista.size());
        for (int n : lista) buf.writeVarInt(n);
    }

    private static List<Integer> leerEnteros(FriendlyByteBuf buf) {
        // Keeps at most 8 entries even if a larger size is declared.
        int n = Math.min(buf.readVarInt(), 8);
        List<Integer> lista = new ArrayList<>();
        for (int i = 0; i < n; i++) lista.add(buf.readVarInt());
        return lista;
    }
}
