/*
 * Turns hands into bot decisions: whether to ask for mus, which cards to discard, and how to act
 * in a bet. fuerzaEquipo scores a team's best hand for one phase on a roughly 0–10 scale,
 * returning null when nobody holds pares or juego. decidirAccionEnvite compares that score with
 * fixed thresholds, reading the Envite state without changing it. Overloads that take a Random can
 * be driven by a seeded generator; the others create a new Random per call.
 */
package com.sylario;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Bot heurístico sencillo. Calcula una fuerza por equipo y fase (la del mejor
 * jugador del equipo) y decide mus, descartes y envites con umbrales fijos y
 * algún farol ocasional.
 */
public final class Ia {

    /**
     * Strength needed to accept an órdago or to raise; half a point more allows launching one.
     */
    private static final double UMBRAL_ORDAGO = 9.0;
    private static final double UMBRAL_ENVIDAR = 6.0;
    /**
     * Base strength needed to call a plain bet, raised by up to 3 as the stake grows.
     */
    private static final double UMBRAL_QUIERO = 5.0;
    /**
     * Chance of bluffing a bet of 2 with a weak hand when no one has bet yet.
     */
    private static final double PROB_FAROL = 0.08;

    private Ia() {
    }

    // =========================================================================
    // Mus / no-mus
    // =========================================================================

    public static boolean decidirMus(Jugador jugador) {
        return decidirMus(jugador, new Random());
    }

    public static boolean decidirMus(Jugador jugador, Random random) {
        List<Carta> cartas = jugador.getCartas();
        // Any pares, a juego of 31 or 32, or three kings or three aces returns false.
        if (Mano.valorPares(cartas) != null) {
            return false;
        }
        int juego = Mano.valorJuego(cartas);
        if (juego == 31 || juego == 32) {
            return false;
        }
        int reyes = 0;
        int ases = 0;
        for (Carta carta : cartas) {
            // A single card's grande value is its rank, so 3s count as 12 and 2s as 1.
            int rango = Mano.valorGrande(List.of(carta)).valores().get(0);
            if (rango == 12) {
                reyes++;
            } else if (rango == 1) {
                ases++;
            }
        }
        if (reyes >= 3 || ases >= 3) {
            return false;
        }
        // Otherwise returns true 95% of the time.
        return random.nextDouble() >= 0.05;
    }

    // =========================================================================
    // Descartes
    // =========================================================================

    /**
     * Conserva parejas, reyes y ases y descarta lo demás. Si no queda nada que
     * descartar, suelta la carta sin pareja más cercana al 6 (o la primera).
     */
    public static void decidirDescarte(Jugador jugador) {
        // Counts by rank, so a 3 and a king form a pair here.
        Map<Integer, Integer> cantidades = new HashMap<>();
        for (Carta carta : jugador.getCartas()) {
            cantidades.merge(rango(carta), 1, Integer::sum);
        }

        List<Carta> aDescartar = new ArrayList<>();
        for (Carta carta : jugador.getCartas()) {
            int r = rango(carta);
            boolean pareja = cantidades.get(r) >= 2;
            boolean extremo = (r == 12 || r == 1);
            if (!pareja && !extremo) {
                aDescartar.add(carta);
            }
        }
        // Fallback when every card is paired, a king or an ace: drop the unpaired card whose rank
        // is closest to 6, or the first card if all are paired. Example: three kings and an ace
        // discards the ace.
        if (aDescartar.isEmpty()) {
            Carta peor = jugador.getCartas().stream()
                    .filter(c -> cantidades.get(rango(c)) < 2)
                    .min(Comparator.comparingInt(c -> Math.abs(rango(c) - 6)))
                    .orElse(jugador.getCartas().get(0));
            aDescartar.add(peor);
        }

        // Cleared first, so an earlier selection is replaced rather than added to.
        jugador.getCartasADescartar().clear();
        jugador.getCartasADescartar().addAll(aDescartar);
    }

    private static int rango(Carta carta) {
        return Mano.valorGrande(List.of(carta)).valores().get(0);
    }

    // =========================================================================
    // Fuerza por equipo y decisión de envite (genéricas en N participantes)
    // =========================================================================

    static Double fuerzaEquipo(List<Jugador> jugadoresEquipo, Fase fase) {
        if (fase == Fase.GRANDE) {
            double mejor = 0;
            for (Jugador jugador : jugadoresEquipo) {
                List<Integer> v = Mano.valorGrande(jugador.getCartas()).valores();
                // Weights the top three ranks and needs at least three cards; three kings give
                // about 12, scaled to 10 plus the 1 bonus.
                double f = v.get(0) * 0.6 + v.get(1) * 0.3 + v.get(2) * 0.1;
                mejor = Math.max(mejor, f);
            }
            return (mejor * 10 / 12) + (mejor >= 11.9 ? 1 : 0);
        }
        if (fase == Fase.CHICA) {
            double mejor = 0;
            for (Jugador jugador : jugadoresEquipo) {
                List<Integer> v = Mano.valorChica(jugador.getCartas()).valores();
                // Ranks are inverted so low cards score high; three aces give 11 × (0.6 + 0.3 +
                // 0.1) = 11, scaled to 10.
                double f = (12 - v.get(0)) * 0.6 + (12 - v.get(1)) * 0.3 + (12 - v.get(2)) * 0.1;
                mejor = Math.max(mejor, f);
            }
            return mejor * 10 / 11;
        }
        if (fase == Fase.PARES) {
            ValorPares mejor = null;
            for (Jugador jugador : jugadoresEquipo) {
                ValorPares valor = Mano.valorPares(jugador.getCartas());
                if (valor != null && (mejor == null || valor.compareTo(mejor) > 0)) {
                    mejor = valor;
                }
            }
            // Level dominates: duples of kings score 3 × 3 + 12/12 = 10, while a pair of aces
            // scores 3 + 1/12 ≈ 3.08.
            return (mejor == null) ? null : mejor.nivel() * 3.0 + mejor.parejas().get(0) / 12.0;
        }
        if (fase == Fase.JUEGO) {
            Integer mejor = null;
            for (Jugador jugador : jugadoresEquipo) {
                if (Mano.tieneJuego(jugador.getCartas())) {
                    int rango = Mano.rangoJuego(jugador.getCartas());
                    if (mejor == null || rango > mejor) {
                        mejor = rango;
                    }
                }
            }
            if (mejor == null) {
                return null;
            }
            // rangoJuego maps 31 to 100 and 32 to 99; other juegos are 50 + total, so 33 scores
            // 4.0 and 40 scores 4 + 7 × 0.4 = 6.8.
            return switch (mejor) {
                case 99 -> 8.5;
                case 100 -> 10.0;
                default -> 4.0 + (mejor - 83) * 0.4;
            };
        }
        // Any phase not handled above, such as PUNTO, uses the best raw sum; 30 scores 10.
        int mejor = 0;
        for (Jugador jugador : jugadoresEquipo) {
            mejor = Math.max(mejor, Mano.valorJuego(jugador.getCartas()));
        }
        return (mejor / 30.0) * 10;
    }

    public record DecisionEnvite(AccionEnvite accion, Integer cantidad) {
    }

    public static DecisionEnvite decidirAccionEnvite(List<Jugador> jugadoresEquipo, Envite envite, Fase fase) {
        return decidirAccionEnvite(jugadoresEquipo, envite, fase, new Random());
    }

    public static DecisionEnvite decidirAccionEnvite(List<Jugador> jugadoresEquipo,
                                                     Envite envite, Fase fase, Random random) {
        Double fuerza = fuerzaEquipo(jugadoresEquipo, fase);
        // With no pares or juego to play, fold if there is a bet, otherwise pass.
        if (fuerza == null) {
            return envite.isHuboEnvite()
                    ? new DecisionEnvite(AccionEnvite.NO_QUIERO, null)
                    : new DecisionEnvite(AccionEnvite.PASAR, null);
        }

        if (!envite.isHuboEnvite()) {
            // Strength of at least 9.5 launches an órdago half the time.
            if (fuerza >= UMBRAL_ORDAGO + 0.5 && random.nextDouble() < 0.5) {
                return new DecisionEnvite(AccionEnvite.ORDAGO, null);
            }
            if (fuerza >= UMBRAL_ENVIDAR) {
                // nextInt(4) yields 0 to 3, so strong hands bet 2 to 5.
                int cantidad = (fuerza >= UMBRAL_ORDAGO) ? 2 + random.nextInt(4) : 2;
                return new DecisionEnvite(AccionEnvite.ENVIDAR, cantidad);
            }
            if (random.nextDouble() < PROB_FAROL) {
                return new DecisionEnvite(AccionEnvite.ENVIDAR, 2);
            }
            return new DecisionEnvite(AccionEnvite.PASAR, null);
        }

        // An órdago can only be accepted or refused.
        if (envite.isEsOrdago()) {
            return fuerza >= UMBRAL_ORDAGO
                    ? new DecisionEnvite(AccionEnvite.QUIERO, null)
                    : new DecisionEnvite(AccionEnvite.NO_QUIERO, null);
        }

        // The demand grows with the stake: pendiente 10 needs 7 to call, and from 15 upward the
        // cap of 3 needs 8.
        double exigencia = Math.min(3, envite.getPendiente() / 5.0);
        if (fuerza >= UMBRAL_ORDAGO + 0.5 && random.nextDouble() < 0.3) {
            return new DecisionEnvite(AccionEnvite.ORDAGO, null);
        }
        if (fuerza >= UMBRAL_ORDAGO && envite.getPendiente() < 10) {
            // Raises by 2 to 4, and only while the stake is below 10.
            return new DecisionEnvite(AccionEnvite.SUBIR, 2 + random.nextInt(3));
        }
        if (fuerza >= UMBRAL_QUIERO + exigencia) {
            return new DecisionEnvite(AccionEnvite.QUIERO, null);
        }
        return new DecisionEnvite(AccionEnvite.NO_QUIERO, null);
    }
}
