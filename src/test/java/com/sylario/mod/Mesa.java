package com.sylario.mod;

import anfitrion.Anfitrion;

import com.sylario.mod.client.MesaMusScreen;
import com.sylario.mod.mesa.MesaMusBlockEntity;
import com.sylario.mod.mesa.SesionMus;
import com.sylario.mod.red.AccionMusPayload;
import com.sylario.mod.red.TipoAccion;
import com.sylario.mod.red.VistaMesa;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;

/** La mesa del anfitrión de ejemplo (ritmo de los bots 0.1, puesto en el pom), con lo que imprime. */
final class Mesa {
    static final BlockPos POS = new BlockPos(0, 64, 0);

    final List<String> salida = new ArrayList<>();
    final Anfitrion anfitrion = new Anfitrion(salida::add);

    Mesa(String... ordenes) {
        hacer(ordenes);
    }

    /** Cuatro jugadores sentados en orden (Alex y Carl contra Bea y Dana) y, si se pide, la partida empezada. */
    static Mesa deCuatro(boolean empezar) {
        Mesa mesa = new Mesa("use", "player Bea", "use", "player Carl", "use", "player Dana", "use", "player Alex");
        if (empezar) {
            mesa.hacer("click Start", "tick 1");
        }
        return mesa;
    }

    /** Las líneas que imprimen estas órdenes. */
    List<String> hacer(String... ordenes) {
        int desde = salida.size();
        for (String orden : ordenes) {
            anfitrion.ejecutar(orden);
        }
        return List.copyOf(salida.subList(desde, salida.size()));
    }

    /** Cada jugador, por turno, da la orden; un tick tras cada uno para que los demás lo vean. */
    void turnos(String orden, String... jugadores) {
        for (String jugador : jugadores) {
            hacer("player " + jugador, orden, "tick 1");
        }
    }

    String pantalla() {
        return String.join("\n", hacer("screen"));
    }

    VistaMesa vista() {
        return ((MesaMusScreen) anfitrion.pantalla()).getVista();
    }

    SesionMus sesion() {
        return ((MesaMusBlockEntity) anfitrion.jugador().level().getBlockEntity(POS)).getSesion();
    }

    /** Una acción tal cual la mandaría el cliente del jugador actual, sin pasar por la pantalla. */
    void enviar(TipoAccion tipo, int valor) {
        anfitrion.jugador().client().run(() -> ClientPlayNetworking.send(new AccionMusPayload(POS, tipo, valor)));
    }
}
