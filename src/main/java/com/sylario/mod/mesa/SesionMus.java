package com.sylario.mod.mesa;

import com.sylario.AccionEnvite;
import com.sylario.Anuncio;
import com.sylario.Carta;
import com.sylario.Envite;
import com.sylario.Fase;
import com.sylario.Jugador;
import com.sylario.Partida;
import com.sylario.ResolucionLance;
import com.sylario.mod.red.EstadoMesaPayload;
import com.sylario.mod.red.TipoAccion;
import com.sylario.mod.red.VistaMesa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/**
 * Sesión de juego de una mesa. Guarda quién está sentado (humano o bot), el
 * nombre de cada jugador y la configuración elegida antes de empezar, y lleva
 * el bucle de la partida: las decisiones de los bots las toma {@link Partida}
 * y aquí el servidor las espacia en el tiempo para que se puedan seguir.
 */
public class SesionMus {

    private static final List<String> NOMBRES_BOTS = List.of(
            "Old Joe", "Big Rita", "Steve", "Miss Edna",
            "Manny", "Patsy", "Kiko", "Mary Lou",
            "Mister Alan", "Ruthie", "Nano", "Auntie Flo");

    /** Factor de ritmo de los bots (propiedad 'mus.ritmoBots'). */
    private static final double RITMO = Double.parseDouble(
            System.getProperty("mus.ritmoBots", "1"));

    /**
     * Scales a tick count by RITMO and rounds it, never going below 1 tick. For example, with
     * RITMO 0.5, ritmo(16) is 8, and with RITMO 0 every wait becomes 1.
     */
    private static int ritmo(int ticks) {
        return Math.max(1, (int) Math.round(ticks * RITMO));
    }

    /** Ticks mínimos y extra aleatorios entre dos movimientos de bot. */
    private static final int ESPERA_BOT_MIN = ritmo(16);
    /**
     * This must stay at least 1 because it is the bound passed to random.nextInt, and ritmo
     * guarantees that.
     */
    private static final int ESPERA_BOT_EXTRA = ritmo(14);
    /** Entre cada declaración de pares y juego, para que se lean. */
    private static final int ESPERA_CANTO = ritmo(40);
    /** Cuánto dura el recuento al final de cada mano. */
    private static final int ESPERA_RECUENTO = ritmo(500);
    /** A esta distancia del bloque (al cuadrado) se cierra la vista de
     *  cualquier observador. */
    private static final double DISTANCIA_OBSERVAR_SQ = 16.0 * 16.0;
    /** Solo viajan los anuncios más recientes. */
    private static final int MAX_ANUNCIOS_VISTA = 14;

    private final BlockPos pos;
    private final Random random = new Random();

    /** Quién ocupa cada asiento (null = vacío) y, si es un jugador, su nombre. */
    private final UUID[] asientos = new UUID[Partida.NUM_JUGADORES];
    /**
     * Filled in parallel with asientos, so the same index holds the same seat, and it is null
     * whenever that seat is null.
     */
    private final String[] nombresHumanos = new String[Partida.NUM_JUGADORES];
    /** Nombre de cada bot, fijo mientras dura la sesión. */
    private final String[] nombresBots = new String[Partida.NUM_JUGADORES];
    /** Quién tiene la mesa abierta ahora mismo: solo a ellos les viajan los
     *  datos. */
    private final Set<UUID> observadores = new LinkedHashSet<>();

    private Partida partida;
    /** Configuración elegida antes de empezar (y para la siguiente partida). */
    private int piedrasPorJuego = 40;
    private int juegosParaGanar = 3;

    private int esperaBot = 0;
    private int esperaRecuento = 0;
    private int esperaCanto = 0;
    private boolean cantando = false;
    /**
     * Null until the first advance, so the first tick of a match always runs alCambiarDeFase with
     * antes set to null.
     */
    private Fase ultimaFase;
    private boolean cambios = false;
    private int ticks = 0;

    public SesionMus(BlockPos pos) {
        this.pos = pos;
        // Cada sesión toma cuatro nombres de bot al azar.
        List<String> nombres = new ArrayList<>(NOMBRES_BOTS);
        Collections.shuffle(nombres, random);
        // Needs at least four entries in NOMBRES_BOTS, and each session's four names are all
        // different.
        for (int i = 0; i < Partida.NUM_JUGADORES; i++) nombresBots[i] = nombres.get(i);
    }

    // --- observadores y asientos ---

    /** Abre la vista para un jugador; si no está sentado y hay un asiento
     *  libre, se sienta en él. */
    public void abrir(ServerPlayer jugador) {
        observadores.add(jugador.getUUID());
        boolean yaSentado = asientoDe(jugador.getUUID()) >= 0;
        if (!yaSentado) {
            int libre = primerAsientoLibre();
            // If no seat is free, the player only watches.
            if (libre >= 0) sentar(jugador, libre);
        }
        cambios = true;
        // Only this player gets abrir = true. The others receive the change on the next tick.
        enviar(jugador, true);
    }

    private int primerAsientoLibre() {
        for (int i = 0; i < Partida.NUM_JUGADORES; i++) if (asientos[i] == null) return i;
        return -1;
    }

    /** Sienta a un jugador en un asiento libre; si ya estaba sentado en otro,
     *  lo deja libre. */
    private void sentar(ServerPlayer jugador, int asiento) {
        // An out-of-range or occupied seat is ignored. This includes the player's own seat, so
        // sitting where you already are does nothing.
        if (asiento < 0 || asiento >= Partida.NUM_JUGADORES || asientos[asiento] != null) return;
        int anterior = asientoDe(jugador.getUUID());
        // Freeing the old seat first keeps one player from ever holding two seats.
        if (anterior >= 0) liberar(anterior); // cambio de asiento = levantarse y sentarse
        asientos[asiento] = jugador.getUUID();
        nombresHumanos[asiento] = jugador.getName().getString();
        // In the middle of a match, the human takes the place of the bot in that seat, using the
        // player's name.
        if (partida != null) {
            Jugador j = partida.getJugadores().get(asiento);
            j.setEsHumano(true);
            j.setNombre(nombresHumanos[asiento]);
        }
        cambios = true;
    }

    /** Desocupa un asiento: si hay partida, el bot toma su lugar con su
     *  nombre y se borra la selección de descarte. */
    private void liberar(int asiento) {
        asientos[asiento] = null;
        nombresHumanos[asiento] = null;
        if (partida != null) {
            Jugador j = partida.getJugadores().get(asiento);
            j.setEsHumano(false);
            j.setNombre(nombresBots[asiento]);
            j.limpiarSeleccion();
        }
        cambios = true;
    }

    /** Asiento del jugador (-1 si solo mira). */
    public int asientoDe(UUID uuid) {
        for (int i = 0; i < Partida.NUM_JUGADORES; i++) if (uuid.equals(asientos[i])) return i;
        return -1;
    }

    private boolean hayHumanos() {
        for (UUID uuid : asientos) if (uuid != null) return true;
        return false;
    }

    // --- acciones de los jugadores ---

    public void accion(ServerPlayer jugador, TipoAccion tipo, int valor) {
        UUID uuid = jugador.getUUID();
        int asiento = asientoDe(uuid);
        try {
            switch (tipo) {
                case CERRAR -> observadores.remove(uuid);
                case SENTARSE -> sentar(jugador, valor);
                case LEVANTARSE -> {
                    if (asiento >= 0) liberar(asiento);
                }
                case CONFIG_PIEDRAS -> {
                    // Settings can only change before a match and only from a seated player.
                    // Values outside 5..100 or 1..9 are silently ignored.
                    if (partida == null && asiento >= 0 && valor >= 5 && valor <= 100)
                        piedrasPorJuego = valor;
                }
                case CONFIG_JUEGOS -> {
                    if (partida == null && asiento >= 0 && valor >= 1 && valor <= 9)
                        juegosParaGanar = valor;
                }
                case EMPEZAR -> {
                    // Con una partida en marcha solo se puede empezar otra
                    // desde el marcador final.
                    if (asiento >= 0 && (partida == null || partida.getFase() == Fase.PUNTUACION))
                        empezarPartida();
                }
                case VOLVER_A_LA_MESA -> {
                    // Desde el marcador final se vuelve a la mesa, que
                    // conserva la configuración ya puesta.
                    if (asiento >= 0 && partida != null && partida.getFase() == Fase.PUNTUACION)
                        partida = null;
                }
                default -> { // jugadas solo con un asiento y partida en marcha
                    // Returning here also skips the final cambios = true, so no update is sent for
                    // this action.
                    if (asiento < 0 || partida == null) return;
                    jugar(asiento, tipo, valor);
                    // Tras una jugada humana, el siguiente bot espera al
                    // menos el tiempo mínimo antes de moverse.
                    esperaBot = Math.max(esperaBot, ESPERA_BOT_MIN);
                }
            }
        } catch (IllegalStateException | IllegalArgumentException e) {
            // Acción no permitida: se le avisa al jugador.
            jugador.sendOverlayMessage(Component.literal(e.getMessage())
                    .withStyle(ChatFormatting.RED));
        }
        cambios = true;
    }

    private void jugar(int asiento, TipoAccion tipo, int valor) {
        switch (tipo) {
            case MUS -> partida.decidirMus(asiento, true);
            case NO_MUS -> partida.decidirMus(asiento, false);
            case DESCARTAR -> {
                // Solo vale mientras el descarte está abierto y una vez por
                // jugador; valor es una máscara de bits con las cartas elegidas.
                Jugador j = partida.getJugadores().get(asiento);
                // Outside the discard phase, or after this seat has confirmed, the action is
                // ignored without an error.
                if (partida.getFase() != Fase.DESCARTE || partida.isDescarteConfirmado(asiento)) return;
                j.limpiarSeleccion();
                List<Carta> cartas = new ArrayList<>(j.getCartas());
                // Bit i of valor selects card i of a copy of the hand taken before selecting. For
                // example, valor 5 (0b101) marks cards 0 and 2, and bits beyond the hand size are
                // ignored.
                for (int i = 0; i < cartas.size(); i++)
                    if ((valor & (1 << i)) != 0) j.seleccionarParaDescartar(cartas.get(i));
                partida.confirmarDescarte(asiento);
            }
            case PASAR -> partida.procesarAccionEnvite(asiento, AccionEnvite.PASAR, null);
            case ENVIDAR ->
                    partida.procesarAccionEnvite(asiento, AccionEnvite.ENVIDAR, limitar(valor));
            case SUBIR -> partida.procesarAccionEnvite(asiento, AccionEnvite.SUBIR, limitar(valor));
            case QUIERO -> partida.procesarAccionEnvite(asiento, AccionEnvite.QUIERO, null);
            case NO_QUIERO -> partida.procesarAccionEnvite(asiento, AccionEnvite.NO_QUIERO, null);
            case ORDAGO -> partida.procesarAccionEnvite(asiento, AccionEnvite.ORDAGO, null);
            case CONTINUAR -> {
                if (partida.getFase() == Fase.RECUENTO) partida.continuar();
            }
            default -> { }
        }
    }

    /** Un envite es de al menos una piedra y como mucho de 99. */
    private static int limitar(int piedras) {
        // For example, 0 becomes 1 and 150 becomes 99.
        return Math.max(1, Math.min(piedras, 99));
    }

    private void empezarPartida() {
        List<String> nombres = new ArrayList<>();
        List<Boolean> humanos = new ArrayList<>();
        for (int i = 0; i < Partida.NUM_JUGADORES; i++) {
            boolean humano = asientos[i] != null;
            humanos.add(humano);
            nombres.add(humano ? nombresHumanos[i] : nombresBots[i]);
        }
        partida = new Partida(nombres, humanos, piedrasPorJuego, juegosParaGanar, random);
        partida.repartir();
        // The first bot of a match waits twice the minimum, which is 32 ticks at RITMO 1.
        esperaBot = ESPERA_BOT_MIN * 2;
        ultimaFase = null;
    }

    // --- el latido: los bots juegan a su ritmo y la fase avanza ---

    public void tick(ServerLevel level) {
        ticks++;
        // Presence is checked once per second (every 20 ticks), not on every tick.
        if (ticks % 20 == 0) revisarPresentes(level); // ¿el jugador se fue o se alejó?
        // The match only advances while at least one human is seated, so a table with only bots
        // stays frozen.
        if (partida != null && hayHumanos()) avanzarPartida(level);
        if (cambios) {
            cambios = false;
            enviarATodos(level);
        }
    }

    /** Un paso de simulación: o corre el recuento, o se cantan las
     *  declaraciones (escalonadas para leerse), o mueve un bot si le toca. */
    private void avanzarPartida(ServerLevel level) {
        Fase fase = partida.getFase();
        if (fase != ultimaFase) {
            alCambiarDeFase(level, ultimaFase, fase);
            ultimaFase = fase;
            cambios = true;
        }

        if (fase == Fase.RECUENTO) {
            esperaRecuento--;
            // Cada segundo se reenvía la vista para actualizar la cuenta atrás.
            if (esperaRecuento % 20 == 0) cambios = true;
            if (esperaRecuento <= 0) {
                // When the countdown ends the hand continues on its own. A human can also skip
                // ahead with CONTINUAR.
                partida.continuar();
                cambios = true;
            }
            return;
        }

        if (partida.isDeclarando()) {
            if (!cantando) {
                // Las declaraciones se cantan una a una.
                cantando = true;
                esperaCanto = ESPERA_CANTO;
            }
            if (--esperaCanto <= 0) {
                partida.declararSiguiente();
                esperaCanto = ESPERA_CANTO;
                cambios = true;
                // Cuando no queda nadie por declarar, el bot espera el mínimo.
                if (!partida.isDeclarando()) esperaBot = ESPERA_BOT_MIN;
            }
            return;
        }
        // Reset outside declarations so the next round of declarations starts with a full pause
        // again.
        cantando = false;

        if (partida.esTurnoIa()) {
            if (--esperaBot <= 0) {
                partida.pasoIa();
                // The wait is between MIN and MIN + EXTRA - 1 ticks, which is 16 to 29 at RITMO 1.
                esperaBot = ESPERA_BOT_MIN + random.nextInt(ESPERA_BOT_EXTRA);
                cambios = true;
            }
        } else if (ticks % 100 == 0) {
            avisarTurnoAQuienNoMira(level);
        }
    }

    private void alCambiarDeFase(ServerLevel level, Fase antes, Fase ahora) {
        if (ahora == Fase.RECUENTO) {
            esperaRecuento = ESPERA_RECUENTO;
            sonar(level, SoundEvents.BOOK_PAGE_TURN, 0.8f);
        } else if (ahora == Fase.MUS && antes != Fase.MUS) {
            sonar(level, SoundEvents.BOOK_PAGE_TURN, 1.2f);
        } else if (ahora == Fase.PUNTUACION) {
            anunciarGanador(level);
        }
    }

    private void anunciarGanador(ServerLevel level) {
        Integer ganador = partida.getGanador();
        // No announcement without a winner.
        if (ganador == null) return;
        List<String> nombres = new ArrayList<>();
        for (Jugador j : partida.jugadoresDelEquipo(ganador)) nombres.add(j.getNombre());
        Component mensaje = Component.translatable("mus.chat.ganan",
                String.join(" and ", nombres),
                partida.getJuegosGanados().get(1), partida.getJuegosGanados().get(2))
                .withStyle(ChatFormatting.GOLD);
        for (ServerPlayer jugador : jugadoresCerca(level)) jugador.sendSystemMessage(mensaje);
        level.playSound(null, pos, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.BLOCKS, 0.7f, 1f);
    }

    private void sonar(ServerLevel level, SoundEvent sonido, float tono) {
        level.playSound(null, pos, sonido, SoundSource.BLOCKS, 0.8f, tono);
    }

    /** Libera los asientos de quienes se desconectaron o cambiaron de mundo y
     *  quita de los observadores a quienes ya no están cerca del bloque. */
    private void revisarPresentes(ServerLevel level) {
        for (int i = 0; i < Partida.NUM_JUGADORES; i++) {
            if (asientos[i] == null) continue;
            ServerPlayer jugador = level.getServer().getPlayerList().getPlayer(asientos[i]);
            // A freed seat in the middle of a match goes back to its bot.
            if (jugador == null || jugador.level() != level) liberar(i);
        }
        observadores.removeIf(uuid -> {
            ServerPlayer jugadorObservador = level.getServer().getPlayerList().getPlayer(uuid);
            return jugadorObservador == null
                    || jugadorObservador.level() != level
                    || jugadorObservador.distanceToSqr(Vec3.atCenterOf(pos)) > DISTANCIA_OBSERVAR_SQ;
        });
    }

    /** A quien está sentado pero no tiene la mesa abierta se le recuerda en
     *  la barra que le toca. */
    private void avisarTurnoAQuienNoMira(ServerLevel level) {
        for (int i = 0; i < Partida.NUM_JUGADORES; i++) {
            if (asientos[i] == null || observadores.contains(asientos[i])) continue;
            if (!partida.puedeActuar(i)) continue;
            ServerPlayer jugador = level.getServer().getPlayerList().getPlayer(asientos[i]);
            if (jugador != null)
                jugador.sendOverlayMessage(Component.translatable("mus.aviso.te_toca")
                        .withStyle(ChatFormatting.YELLOW));
        }
    }

    private List<ServerPlayer> jugadoresCerca(ServerLevel level) {
        // A set, so a seated player who also has the table open gets the message only once.
        Set<UUID> interesados = new LinkedHashSet<>(observadores);
        for (UUID uuid : asientos) if (uuid != null) interesados.add(uuid);
        List<ServerPlayer> resultado = new ArrayList<>();
        for (UUID uuid : interesados) {
            ServerPlayer jugador = level.getServer().getPlayerList().getPlayer(uuid);
            if (jugador != null) resultado.add(jugador);
        }
        return resultado;
    }

    private void enviarATodos(ServerLevel level) {
        for (UUID uuid : observadores) {
            ServerPlayer jugador = level.getServer().getPlayerList().getPlayer(uuid);
            if (jugador != null) enviar(jugador, false);
        }
    }

    private void enviar(ServerPlayer jugador, boolean abrir) {
        ServerPlayNetworking.send(jugador,
                new EstadoMesaPayload(pos, abrir, vistaPara(jugador.getUUID())));
    }

    /** Cierra la mesa a quien la estuviera mirando y vacía asientos y
     *  partida. */
    public void cerrarTodo(ServerLevel level) {
        for (UUID uuid : observadores) {
            ServerPlayer jugador = level.getServer().getPlayerList().getPlayer(uuid);
            if (jugador != null) ServerPlayNetworking.send(jugador, EstadoMesaPayload.cerrar(pos));
        }
        observadores.clear();
        Arrays.fill(asientos, null);
        partida = null;
    }

    /** El estado de la mesa visto por un jugador concreto (las cartas ajenas
     *  van ocultas salvo cuando se muestran todas). Todo viaja como números. */
    public VistaMesa vistaPara(UUID uuid) {
        VistaMesa vista = new VistaMesa();
        vista.miAsiento = asientoDe(uuid);
        vista.piedrasPorJuego = piedrasPorJuego;
        vista.juegosParaGanar = juegosParaGanar;
        for (int i = 0; i < Partida.NUM_JUGADORES; i++) {
            vista.humanos[i] = asientos[i] != null;
            // Before a match the names come from the seats. During a match they are replaced by
            // the ones in Partida.
            vista.nombres[i] = vista.humanos[i] ? nombresHumanos[i] : nombresBots[i];
        }
        if (partida == null) return vista;

        Fase fase = partida.getFase();
        // The client receives the phase as its ordinal, so the order of Fase is part of what is
        // sent.
        vista.fase = fase.ordinal();
        vista.piedrasPorJuego = partida.getPiedrasPorJuego();
        vista.juegosParaGanar = partida.getJuegosParaGanarPartida();
        vista.mano = partida.getManoIndex();
        vista.turnoMus = fase == Fase.MUS ? partida.getAsientoTurnoMus() : -1;

        List<Jugador> jugadores = partida.getJugadores();
        for (int i = 0; i < Partida.NUM_JUGADORES; i++) {
            Jugador j = jugadores.get(i);
            vista.nombres[i] = j.getNombre();
            // Las cartas se ven si son las propias o si la partida las muestra todas.
            boolean visible = i == vista.miAsiento || partida.isCartasVisibles();
            List<Carta> cartas = j.getCartas();
            for (int c = 0; c < 4; c++) {
                // -2 marks an empty slot and -1 a hidden card. A visible card is numero * 4 + palo
                // ordinal, for example numero 7 with palo 2 gives 30.
                if (c >= cartas.size()) vista.cartas[i][c] = VistaMesa.SIN_CARTA;
                else {
                    Carta carta = cartas.get(c);
                    // Las cartas ocultas viajan como -1, sin su valor.
                    vista.cartas[i][c] = visible
                            ? carta.numero() * 4 + carta.palo().ordinal() : VistaMesa.OCULTA;
                }
            }
            vista.descartado[i] = fase == Fase.DESCARTE && partida.isDescarteConfirmado(i);
            Boolean mus = j.getQuiereMus();
            // Three states: -1 has not decided yet, 1 wants mus, 0 does not.
            vista.mus[i] = mus == null ? -1 : (mus ? 1 : 0);
        }

        vista.declarando = partida.isDeclarando() ? partida.getAsientoDeclarando() : -1;
        vista.cantando = partida.isDeclarando();
        for (int i = 0; i < Partida.NUM_JUGADORES; i++) {
            vista.cantoPares[i] = partida.getDeclaracion(Fase.PARES, i);
            vista.cantoJuego[i] = partida.getDeclaracion(Fase.JUEGO, i);
        }
        // Asientos que pueden actuar ahora mismo.
        vista.deciden = new ArrayList<>();
        for (int i = 0; i < Partida.NUM_JUGADORES; i++) {
            if (partida.puedeActuar(i)) vista.deciden.add(i);
        }

        Envite envite = partida.getEnviteActual();
        // El envite solo se muestra durante un lance.
        if (envite != null && fase.esLance()) {
            vista.enviteActivo = true;
            vista.huboEnvite = envite.isHuboEnvite();
            vista.ordago = envite.isEsOrdago();
            vista.pendiente = envite.getPendiente();
            vista.equipoEnTurno = envite.getEquipoEnTurno();
            // Teams are numbered 1 and 2, and 0 means none.
            vista.equipoApostador = envite.getEquipoApostador() == null ? 0 : envite.getEquipoApostador();
        }

        // Team 1 goes to index 0 and team 2 to index 1, here and in juegos.
        vista.piedras[0] = partida.getPuntuacion().get(1);
        vista.piedras[1] = partida.getPuntuacion().get(2);
        vista.juegos[0] = partida.getJuegosGanados().get(1);
        vista.juegos[1] = partida.getJuegosGanados().get(2);

        // Lo que vale cada lance (-1 si no hay apuesta registrada).
        Fase[] lances = {Fase.GRANDE, Fase.CHICA, Fase.PARES, Fase.JUEGO, Fase.PUNTO};
        Map<Fase, Integer> apuestas = partida.getApuestas();
        for (int l = 0; l < lances.length; l++)
            vista.apuestas[l] = apuestas.getOrDefault(lances[l], -1);

        vista.ganador = partida.getGanador() == null ? 0 : partida.getGanador();
        vista.ganadorJuego = partida.getEquipoGanadorJuego() == null ? 0 : partida.getEquipoGanadorJuego();
        // Whole seconds, rounded down and never negative. For example, 499 ticks shows 24.
        vista.segundosRecuento = fase == Fase.RECUENTO ? Math.max(0, esperaRecuento / 20) : 0;
        for (ResolucionLance linea : partida.getRecuento()) {
            vista.recuento.add(linea.motivo());
            vista.recuentoEquipo.add(linea.equipo() == null ? 0 : linea.equipo());
            vista.recuentoPiedras.add(linea.puntos());
        }
        // Solo los anuncios más recientes: el registro entero dura toda la partida.
        List<Anuncio> anuncios = partida.getAnuncios();
        // A window over the last 14. With 20 announcements it sends numbers 6 to 19, and with
        // fewer than 14 it sends all of them.
        for (Anuncio anuncio : anuncios.subList(
                Math.max(0, anuncios.size() - MAX_ANUNCIOS_VISTA), anuncios.size())) {
            vista.anunciosNumero.add(anuncio.numero());
            vista.anunciosAsiento.add(anuncio.asiento());
            vista.anunciosTexto.add(anuncio.texto());
        }
        return vista;
    }
}
