/*
 * Drives Partida directly, as the mod's table does, through deals, mus rounds, discards, bets,
 * declarations and the count, and checks phases, scores and that no card is lost or duplicated.
 * The helpers build a four-seat game with a seeded Random(7) so deals repeat, overwrite a seat's
 * hand, and push one lance forward by passing or declaring until the phase changes. Every test
 * calls repartir first. Actions taken out of turn or in the wrong phase throw
 * IllegalStateException, which several tests assert. Seats 0 and 2 form team 1 and seats 1 and 3
 * team 2.
 */
package com.sylario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** La partida tal como la mueve la mesa del mod: nombres, humanos, piedras, juegos y un Random. */
class PartidaTest {

    /**
     * Seats 0 and 2 share the humanos flag, while seats 1 and 3 are always bots, so a single flag
     * switches team 1 between people and bots.
     */
    private static Partida partida(boolean humanos, int piedras, int juegos) {
        return new Partida(List.of("Ana", "Bot 1", "Eva", "Bot 3"),
                List.of(humanos, false, humanos, false), piedras, juegos, new Random(7));
    }

    /** Pone las cartas de un asiento (los palos van rotando). */
    private static void dar(Partida p, int asiento, int... numeros) {
        // The hand is cleared and refilled through the list getCartas returns, so later calls on
        // the game see these cards.
        List<Carta> cartas = p.getJugadores().get(asiento).getCartas();
        cartas.clear();
        for (int i = 0; i < numeros.length; i++) {
            // The suit index starts at the seat number, so one hand always holds four different
            // suits: seat 1 given 1,4,5,6 gets COPAS, ESPADAS, BASTOS, OROS, while seat 0 would
            // start at OROS.
            cartas.add(new Carta(numeros[i], Palo.values()[(i + asiento) % 4]));
        }
    }

    /** Pasan todos los del lance en curso. */
    private static void pasanTodos(Partida p) {
        Fase lance = p.getFase();
        // The deciding list is read again on every pass because each pass changes who still has to
        // speak; the loop stops once the lance resolves and the phase moves on.
        while (p.getFase() == lance && !p.asientosQueDecidenEnvite().isEmpty()) {
            p.procesarAccionEnvite(p.asientosQueDecidenEnvite().get(0), AccionEnvite.PASAR, null);
        }
    }

    /** Todas las llamadas del lance que se está llamando. */
    private static void declararTodo(Partida p) {
        Fase lance = p.getFase();
        // Stops as soon as the declarations move to the next lance, so a second call handles juego
        // after pares.
        while (p.isDeclarando() && p.getFase() == lance) {
            p.declararSiguiente();
        }
    }

    private static Set<Carta> todasLasCartas(Partida p) {
        Set<Carta> vistas = new HashSet<>();
        // Deck, discard pile and all four hands must add up to the 40 cards of the deck; the
        // returned set lets the caller check that the cards in hands are distinct, since 16 cards
        // in hands give a set of 16 only when none repeats.
        int total = p.getBaraja().size() + p.getPilaDescarte().size();
        for (Jugador j : p.getJugadores()) {
            vistas.addAll(j.getCartas());
            total += j.getCartas().size();
        }
        assertEquals(40, total);
        return vistas;
    }

    @Test
    void unaPartidaDeBotsLlegaAlFinalConUnGanador() {
        // 20 stones and 2 games keep a bot-only match short; the 10,000-step cap makes a stuck
        // game fail the assertion below instead of hanging.
        Partida p = partida(false, 20, 2);
        p.repartir();
        for (int paso = 0; paso < 10_000 && p.getFase() != Fase.PUNTUACION; paso++) {
            p.avanzarIa();
            // The bots don't leave the count by themselves, so continuar is called here to start
            // the next hand.
            if (p.getFase() == Fase.RECUENTO) {
                p.continuar();
            }
        }
        assertEquals(Fase.PUNTUACION, p.getFase());
        assertEquals(2, (int) p.getJuegosGanados().get(p.getGanador()));
        // Once the match reaches PUNTUACION, no further deal is allowed.
        assertThrows(IllegalStateException.class, p::repartir);
    }

    @Test
    void repartoDeCuatroCartasYLaManoRota() {
        Partida p = partida(true, 40, 3);
        p.repartir();
        assertEquals(0, p.getManoIndex());
        // 16 distinct cards in hands plus 24 in the deck account for all 40.
        assertEquals(16, todasLasCartas(p).size());
        assertEquals(24, p.getBaraja().size());
        p.getJugadores().forEach(j -> assertTrue(j.tieneManoCompleta()));
        // A second deal moves the mano from seat 0 to seat 1, and the mus round starts at the new
        // mano.
        p.repartir();
        assertEquals(1, p.getManoIndex());
        assertEquals(1, p.getAsientoTurnoMus());
        assertEquals(Fase.MUS, p.getFase());
    }

    @Test
    void rondaDeMusPorTurnoDesdeLaMano() {
        Partida p = partida(true, 40, 3);
        p.repartir();
        // Seat 1 can't speak before the mano, and no discard is allowed before everybody has asked
        // for mus.
        assertThrows(IllegalStateException.class, () -> p.decidirMus(1, true));
        assertThrows(IllegalStateException.class, () -> p.confirmarDescarte(0));
        for (int asiento = 0; asiento < 4; asiento++) {
            assertTrue(p.puedeActuar(asiento));
            assertFalse(p.puedeActuar((asiento + 1) % 4));
            p.decidirMus(asiento, true);
        }
        assertTrue(p.todosQuierenMus());
        assertEquals(Fase.DESCARTE, p.getFase());

        Partida corta = partida(true, 40, 3);
        corta.repartir();
        corta.decidirMus(0, true);
        // One "no mus" ends the round at once and opens grande, where only the mano, seat 0,
        // decides first.
        corta.decidirMus(1, false);
        assertEquals(Fase.GRANDE, corta.getFase());
        assertEquals(List.of(0), corta.asientosQueDecidenEnvite());
    }

    @Test
    void descarteConfirmadoPorLosCuatroYLaBarajaSeRehaceConLosDescartes() {
        Partida p = partida(true, 40, 3);
        p.repartir();
        for (int ronda = 0; ronda < 4; ronda++) {
            for (int asiento = 0; asiento < 4; asiento++) {
                p.decidirMus(asiento, true);
            }
            assertThrows(IllegalStateException.class, () -> p.confirmarDescarte(0));
            for (int asiento = 0; asiento < 4; asiento++) {
                Jugador j = p.getJugadores().get(asiento);
                // Every seat throws all four cards, so each round draws 16 cards.
                new ArrayList<>(j.getCartas()).forEach(j::seleccionarParaDescartar);
                p.confirmarDescarte(asiento);
                if (asiento == 0) {
                    // A seat that has already confirmed can't confirm again in the same discard.
                    assertThrows(IllegalStateException.class, () -> p.confirmarDescarte(0));
                }
            }
            assertEquals(Fase.MUS, p.getFase());
            assertEquals(16, todasLasCartas(p).size());
            p.getJugadores().forEach(j -> assertTrue(j.tieneManoCompleta()));
        }
        // 24 cards in the deck last one round of four times four; the second round reshuffles.
        assertTrue(p.getBaraja().size() < 24);
    }

    @Test
    void llamadasDeParesYJuego() {
        // Only team 1 (seats 0 and 2) has pares: no bet, on to juego. Nobody has juego: punto.
        Partida p = partida(true, 40, 3);
        p.repartir();
        // Seat 0 has a pair of kings and seat 2 a pair of sevens; seats 1 and 3 have no pair, so
        // only team 1 holds pares.
        dar(p, 0, 12, 12, 4, 5);
        dar(p, 1, 1, 4, 5, 6);
        dar(p, 2, 7, 7, 1, 4);
        dar(p, 3, 1, 4, 5, 7);
        p.decidirMus(0, false);
        // The two calls pass grande and then chica, which opens the pares declarations at the
        // mano.
        pasanTodos(p);
        pasanTodos(p);
        assertTrue(p.isDeclarando());
        assertEquals(0, p.getAsientoDeclarando());
        // While calls are being made nobody can act; declararSiguiente makes each seat's call in
        // turn.
        assertFalse(p.puedeActuar(0));
        p.declararSiguiente();
        assertEquals(1, p.getDeclaracion(Fase.PARES, 0));
        // 1 means "has", 0 "hasn't" and -1 not declared yet.
        assertEquals(-1, p.getDeclaracion(Fase.PARES, 1));
        declararTodo(p);
        assertEquals(0, p.getDeclaracion(Fase.PARES, 3));
        assertEquals(Fase.JUEGO, p.getFase());
        declararTodo(p);
        assertEquals(Fase.PUNTO, p.getFase());
        // Seat 0 has 10+10+4+5 = 29 and nobody reaches 31, so the punto lance opens with its own
        // bet.
        assertNotNull(p.getEnviteActual());

        // Both teams have pares: they bet it. Only team 2 has juego: the hand ends there.
        Partida q = partida(true, 40, 3);
        q.repartir();
        dar(q, 0, 12, 12, 4, 5);
        dar(q, 1, 1, 1, 10, 11);
        dar(q, 2, 1, 4, 5, 6);
        // Seat 1's pair of aces gives team 2 pares, and seat 3's 12,11,10,1 counts 31, the only
        // juego at the table.
        dar(q, 3, 12, 11, 10, 1);
        q.decidirMus(0, false);
        pasanTodos(q);
        pasanTodos(q);
        declararTodo(q);
        assertEquals(Fase.PARES, q.getFase());
        // With pares on both teams the lance is bet, starting with the mano.
        assertEquals(List.of(0), q.asientosQueDecidenEnvite());
        pasanTodos(q);
        declararTodo(q);
        assertEquals(Fase.RECUENTO, q.getFase());
    }

    @Test
    void recuentoConLosTantosDeLosDosCompanerosYElPunto() {
        Partida p = partida(true, 40, 3);
        p.repartir();
        dar(p, 0, 12, 12, 7, 1);  // pareja de reyes, 28
        dar(p, 1, 4, 5, 6, 7);    // 22
        dar(p, 2, 3, 3, 3, 6);    // medias de reyes (el 3 es rey), 36
        dar(p, 3, 2, 2, 5, 6);    // pareja de ases (el 2 es as), 13
        p.decidirMus(0, false);
        pasanTodos(p);                                      // grande pasada
        // Seat 0 bets 3 on chica; the answer belongs to the other team, seats 1 and 3.
        p.procesarAccionEnvite(0, AccionEnvite.ENVIDAR, 3); // chica
        assertEquals(List.of(1, 3), p.asientosQueDecidenEnvite());
        p.procesarAccionEnvite(1, AccionEnvite.QUIERO, null);
        declararTodo(p);
        pasanTodos(p);                                      // pares pasados
        declararTodo(p);                                    // solo el 2 tiene juego
        assertEquals(Fase.RECUENTO, p.getFase());
        List<String> lineas = p.getRecuento().stream().map(ResolucionLance::motivo).toList();
        assertEquals("Grande passed (Eva)", lineas.get(0));
        assertEquals("Chica (bet 3) (Bot 3)", lineas.get(1));
        assertEquals("Pares: Ana, pair of kings +1; Eva, trips, kings +2", lineas.get(2));
        assertEquals("Juego: Eva, 36 +2", lineas.get(3));
        // Team 1 scores 1 for the passed grande, 1+2 for its pares and 2 for Eva's 36 (three
        // threes as kings plus 6); team 2 only the 3 of the chica it won.
        assertEquals(1 + 3 + 2, (int) p.getPuntuacion().get(1));
        assertEquals(3, (int) p.getPuntuacion().get(2));

        // Without juego the punto goes to the highest total, with one more stone.
        Partida q = partida(true, 40, 3);
        q.repartir();
        dar(q, 0, 4, 5, 6, 7);
        dar(q, 1, 7, 6, 10, 4);
        dar(q, 2, 1, 4, 5, 6);
        dar(q, 3, 1, 5, 6, 7);
        q.decidirMus(0, false);
        pasanTodos(q);
        pasanTodos(q);
        declararTodo(q);
        declararTodo(q);
        pasanTodos(q);
        // Totals are 22, 27, 16 and 19, so Bot 1's 27 takes the punto.
        assertEquals("Punto: Bot 1, 27 +1", q.getRecuento().get(q.getRecuento().size() - 1).motivo());
    }

    @Test
    void noQuieroSeCobraAlMomentoYElOrdagoQueridoGanaElJuego() {
        Partida p = partida(true, 40, 2);
        p.repartir();
        dar(p, 0, 12, 12, 12, 11);
        dar(p, 1, 1, 4, 5, 6);
        dar(p, 2, 4, 5, 6, 7);
        dar(p, 3, 10, 11, 12, 7);
        p.decidirMus(0, false);
        p.procesarAccionEnvite(0, AccionEnvite.ENVIDAR, 2);
        // Seat 1's raise passes the answer back to team 1, so seat 1 can no longer call.
        p.procesarAccionEnvite(1, AccionEnvite.SUBIR, 3);
        assertThrows(IllegalStateException.class, () -> p.procesarAccionEnvite(1, AccionEnvite.QUIERO, null));
        p.procesarAccionEnvite(2, AccionEnvite.NO_QUIERO, null);
        assertEquals(Fase.CHICA, p.getFase());
        // The fold pays team 2 the 2 that stood before the raise, and play moves to chica at once.
        assertEquals(2, (int) p.getPuntuacion().get(2));
        assertEquals("Grande: fold (2)", p.getRecuento().get(0).motivo());

        // Seat 1's 1,4,5,6 wins chica: team 2 gets the stones it lacked and the juego.
        p.procesarAccionEnvite(0, AccionEnvite.ORDAGO, null);
        p.procesarAccionEnvite(3, AccionEnvite.QUIERO, null);
        assertEquals(Fase.RECUENTO, p.getFase());
        assertEquals(2, (int) p.getEquipoGanadorJuego());
        assertEquals(40, (int) p.getPuntuacion().get(2));
        // The count line holds the 38 stones team 2 still needed, as it already had 2 of the 40.
        assertEquals(38, p.getRecuento().get(1).puntos());
        // One juego out of two doesn't decide the match.
        assertNull(p.getGanador());
        p.continuar();
        assertEquals(Fase.MUS, p.getFase());
        // Continuing resets the stones and records the juego won.
        assertEquals(0, (int) p.getPuntuacion().get(2));
        assertEquals(1, (int) p.getJuegosGanados().get(2));
    }
}
