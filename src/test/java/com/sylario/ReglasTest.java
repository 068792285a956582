package com.sylario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

/** Las reglas en que se apoya la partida: valor de las manos, envite e Ia. */
class ReglasTest {

    private static List<Carta> cartas(int... numeros) {
        return java.util.stream.IntStream.range(0, numeros.length)
                .mapToObj(i -> new Carta(numeros[i], Palo.values()[i % 4])).toList();
    }

    private static Jugador jugador(int... numeros) {
        Jugador j = new Jugador("Bot", false, 1);
        cartas(numeros).forEach(j::recibirCarta);
        return j;
    }

    @Test
    void ordenDeGrandeChicaParesYJuego() {
        // 3 counts as a king and 2 as an ace.
        assertEquals(0, Mano.valorGrande(cartas(3, 3, 2, 4)).compareTo(Mano.valorGrande(cartas(12, 12, 1, 4))));
        assertTrue(Mano.valorGrande(cartas(12, 7, 1, 1)).compareTo(Mano.valorGrande(cartas(11, 11, 11, 10))) > 0);
        assertTrue(Mano.valorChica(cartas(1, 2, 4, 12)).compareTo(Mano.valorChica(cartas(1, 4, 4, 5))) < 0);
        // Duples > medias > pareja; poker is duples of the same rank.
        assertEquals(new ValorPares(Mano.NIVEL_DUPLES, List.of(12, 12)), Mano.valorPares(cartas(3, 12, 3, 12)));
        assertEquals(new ValorPares(Mano.NIVEL_DUPLES, List.of(12, 1)), Mano.valorPares(cartas(2, 12, 1, 3)));
        assertEquals(new ValorPares(Mano.NIVEL_MEDIAS, List.of(5)), Mano.valorPares(cartas(5, 5, 5, 1)));
        assertNull(Mano.valorPares(cartas(1, 4, 5, 6)));
        assertTrue(Mano.valorPares(cartas(5, 5, 5, 1)).compareTo(Mano.valorPares(cartas(12, 12, 1, 4))) > 0);
        assertEquals("two pair, kings and aces", Mano.describirPares(cartas(2, 12, 1, 3)));
        // 31 > 32 > 40 > 37 > 33, and any juego beats no juego (30).
        int[][] manos = {{10, 10, 10, 1}, {10, 10, 7, 5}, {10, 10, 10, 10}, {10, 10, 10, 7}, {10, 10, 7, 6},
            {10, 10, 5, 5}};
        for (int i = 1; i < manos.length; i++) {
            assertTrue(Mano.rangoJuego(cartas(manos[i - 1])) > Mano.rangoJuego(cartas(manos[i])), "hand " + i);
        }
        assertEquals(3, Mano.tantosJuego(cartas(12, 11, 10, 1)));
        assertEquals(2, Mano.tantosJuego(cartas(12, 11, 10, 7)));
        assertEquals(0, Mano.tantosJuego(cartas(12, 11, 4, 5)));
    }

    @Test
    void enviteDePasosApuestasYRespuestas() {
        // Everyone passes: settled with no winner and worth 1.
        Envite paso = new Envite(List.of(0, 1, 2, 3), List.of(1, 2, 1, 2));
        assertEquals(0, paso.getAsientoEnTurno());
        for (int i = 0; i < 4; i++) {
            paso.pasar();
        }
        assertTrue(paso.isResuelto());
        assertNull(paso.getGanadorEquipo());
        assertEquals(1, paso.getPuntosEnJuego());
        assertThrows(IllegalStateException.class, paso::pasar);

        // Seat 1 bets after a pass; team 1 answers as a team, and a raise turns it back.
        Envite e = new Envite(List.of(0, 1, 2, 3), List.of(1, 2, 1, 2));
        e.pasar();
        assertThrows(IllegalStateException.class, () -> e.subir(2));
        assertThrows(IllegalArgumentException.class, () -> e.envidar(0));
        e.envidar(2);
        assertEquals(-1, e.getAsientoEnTurno());
        assertEquals(1, e.getEquipoEnTurno());
        assertThrows(IllegalStateException.class, e::pasar);
        assertThrows(IllegalStateException.class, () -> e.envidar(2));
        e.subir(3);
        assertEquals(2, e.getEquipoEnTurno());
        e.noQuiero();
        assertEquals(1, (int) e.getGanadorEquipo());
        assertEquals(2, (int) e.getPuntosNoQuiero());

        // A fold of the first bet pays 1; a call leaves no winner and the total at stake.
        Envite primera = new Envite(1);
        primera.envidar(2);
        primera.noQuiero();
        assertEquals(1, (int) primera.getPuntosNoQuiero());
        Envite querido = new Envite(1);
        querido.envidar(4);
        querido.quiero();
        assertEquals(4, querido.getPuntosEnJuego());
        assertNull(querido.getGanadorEquipo());

        // An órdago can't be raised; a fold of it pays what stood before.
        Envite ordago = new Envite(2);
        ordago.envidar(5);
        ordago.ordago();
        assertThrows(IllegalStateException.class, () -> ordago.subir(2));
        assertThrows(IllegalStateException.class, ordago::ordago);
        ordago.noQuiero();
        assertEquals(5, (int) ordago.getPuntosNoQuiero());
        assertEquals(1, (int) ordago.getGanadorEquipo());
        assertThrows(IllegalStateException.class, () -> new Envite(1).quiero());
    }

    @Test
    void iaDecideMusDescarteYEnvite() {
        Random random = new Random(1);
        assertFalse(Ia.decidirMus(jugador(12, 12, 4, 5), random));
        assertFalse(Ia.decidirMus(jugador(12, 11, 10, 1), random));
        assertFalse(Ia.decidirMus(jugador(3, 12, 12, 4), random));
        assertTrue(Ia.decidirMus(jugador(1, 4, 5, 6), random));

        // Keeps kings, aces and pairs; with nothing to drop it throws the card nearest 6.
        Jugador j = jugador(12, 4, 5, 1);
        Ia.decidirDescarte(j);
        assertEquals(cartas(12, 4, 5, 1).subList(1, 3), j.getCartasADescartar());
        Jugador lleno = jugador(12, 12, 1, 3);
        Ia.decidirDescarte(lleno);
        assertEquals(List.of(lleno.getCartas().get(2)), lleno.getCartasADescartar());

        // Strong grande bets, an open bet is called or folded by strength, no pares folds.
        Envite abierto = new Envite(1);
        Ia.DecisionEnvite fuerte = Ia.decidirAccionEnvite(List.of(jugador(12, 12, 11, 10)), abierto, Fase.GRANDE);
        assertTrue(fuerte.accion() == AccionEnvite.ENVIDAR || fuerte.accion() == AccionEnvite.ORDAGO);
        assertEquals(AccionEnvite.PASAR,
                Ia.decidirAccionEnvite(List.of(jugador(1, 4, 5, 6)), abierto, Fase.GRANDE, random).accion());
        abierto.envidar(2);
        assertEquals(AccionEnvite.NO_QUIERO,
                Ia.decidirAccionEnvite(List.of(jugador(1, 4, 5, 6)), abierto, Fase.PARES).accion());
        AccionEnvite con31 = Ia.decidirAccionEnvite(List.of(jugador(12, 11, 10, 1)), abierto, Fase.JUEGO).accion();
        assertTrue(con31 == AccionEnvite.SUBIR || con31 == AccionEnvite.ORDAGO);
        assertEquals(AccionEnvite.QUIERO,
                Ia.decidirAccionEnvite(List.of(jugador(12, 11, 7, 5)), abierto, Fase.JUEGO).accion());
        assertEquals(AccionEnvite.NO_QUIERO,
                Ia.decidirAccionEnvite(List.of(jugador(10, 10, 7, 6)), abierto, Fase.JUEGO).accion());

        // Without a Random of their own the bots still draw: bet amounts and órdagos vary, and
        // a hand with nothing asks for mus only most of the time.
        java.util.Set<Ia.DecisionEnvite> apuestas = new java.util.HashSet<>();
        java.util.Set<Boolean> mus = new java.util.HashSet<>();
        for (int i = 0; i < 500; i++) {
            apuestas.add(Ia.decidirAccionEnvite(List.of(jugador(12, 12, 12, 12)), new Envite(1), Fase.GRANDE));
            mus.add(Ia.decidirMus(jugador(1, 4, 5, 6)));
        }
        assertTrue(apuestas.size() > 1, apuestas::toString);
        assertEquals(2, mus.size());
    }
}
