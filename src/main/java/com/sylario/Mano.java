package com.sylario;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Evaluador de manos (orden clásico de Mus). Convierte cartas a valores de
 * rango y compara. El 3 cuenta como rey y el 2 como as en grande/chica.
 */
public final class Mano {

    /**
     * Rank for grande and chica: 3 ranks as a king (12) and 2 as an ace (1). Numbers 8 and 9 have
     * no entry, so they fail.
     */
    private static final Map<Integer, Integer> VALOR_RANGO = new HashMap<>();
    private static final Map<Integer, Integer> VALOR_JUEGO = new HashMap<>();

    public static final int NIVEL_PAREJA = 1;
    public static final int NIVEL_MEDIAS = 2;
    public static final int NIVEL_DUPLES = 3;

    static {
        VALOR_RANGO.put(1, 1);
        VALOR_RANGO.put(2, 1);
        VALOR_RANGO.put(4, 4);
        VALOR_RANGO.put(5, 5);
        VALOR_RANGO.put(6, 6);
        VALOR_RANGO.put(7, 7);
        VALOR_RANGO.put(10, 10);
        VALOR_RANGO.put(11, 11);
        VALOR_RANGO.put(3, 12);
        VALOR_RANGO.put(12, 12);

        // Juego points: 3 and the face cards count 10, 2 and the ace count 1.
        VALOR_JUEGO.put(1, 1);
        VALOR_JUEGO.put(2, 1);
        VALOR_JUEGO.put(3, 10);
        VALOR_JUEGO.put(4, 4);
        VALOR_JUEGO.put(5, 5);
        VALOR_JUEGO.put(6, 6);
        VALOR_JUEGO.put(7, 7);
        VALOR_JUEGO.put(10, 10);
        VALOR_JUEGO.put(11, 10);
        VALOR_JUEGO.put(12, 10);
    }

    private Mano() {
    }

    // Grande: cartas de mayor a menor.
    public static ValorMano valorGrande(List<Carta> cartas) {
        List<Integer> valores = new ArrayList<>();
        for (Carta carta : cartas) {
            valores.add(VALOR_RANGO.get(carta.numero()));
        }
        // Descending order, so ValorMano compares the highest card first.
        valores.sort(Comparator.reverseOrder());
        return new ValorMano(valores);
    }

    // Chica: cartas de menor a mayor.
    public static ValorMano valorChica(List<Carta> cartas) {
        List<Integer> valores = new ArrayList<>();
        for (Carta carta : cartas) {
            valores.add(VALOR_RANGO.get(carta.numero()));
        }
        // Ascending order, lowest card first. compareTo still treats larger values as greater.
        valores.sort(Comparator.naturalOrder());
        return new ValorMano(valores);
    }

    /**
     * Pares (más fuerte = mejor): duples > medias (trío o poker) > pareja > nada.
     * Devuelve null si la mano no tiene ninguna pareja.
     */
    public static ValorPares valorPares(List<Carta> cartas) {
        // Agrupa por rango (TreeMap descendente para elegir las parejas más altas).
        Map<Integer, Integer> grupos = new TreeMap<>(Comparator.reverseOrder());
        for (Carta carta : cartas) {
            int grupo = VALOR_RANGO.get(carta.numero());
            grupos.merge(grupo, 1, Integer::sum);
        }

        // Pair ranks come out highest first because the TreeMap is reversed.
        List<Integer> parejas = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entrada : grupos.entrySet()) {
            if (entrada.getValue() >= 2) {
                parejas.add(entrada.getKey());
            }
        }
        if (parejas.isEmpty()) {
            return null;
        }

        boolean tieneTrioOPoker = false;
        for (int grupo : parejas) {
            if (grupos.get(grupo) >= 3) {
                tieneTrioOPoker = true;
                break;
            }
        }

        // Poker: duples con el mismo rango mayor.
        for (int grupo : parejas) {
            // Four of a kind becomes duples with the same rank twice, e.g. [12, 12].
            if (grupos.get(grupo) == 4) {
                return new ValorPares(NIVEL_DUPLES, List.of(grupo, grupo));
            }
        }

        if (parejas.size() >= 2) {
            return new ValorPares(NIVEL_DUPLES, List.of(parejas.get(0), parejas.get(1)));
        }
        // A trio with no second pair.
        if (tieneTrioOPoker) {
            return new ValorPares(NIVEL_MEDIAS, List.of(parejas.get(0)));
        }
        return new ValorPares(NIVEL_PAREJA, List.of(parejas.get(0)));
    }

    // Juego: suma clásica. 3=10, 4-7 su valor, 2=1, as=1, sota/caballo/rey=10.
    public static int valorJuego(List<Carta> cartas) {
        int total = 0;
        for (Carta carta : cartas) {
            total += VALOR_JUEGO.get(carta.numero());
        }
        return total;
    }

    public static boolean tieneJuego(List<Carta> cartas) {
        return valorJuego(cartas) >= 31;
    }

    public static int rangoJuego(List<Carta> cartas) {
        int total = valorJuego(cartas);
        if (total < 31) {
            return total;
        }
        // Ranks juegos so that higher is better: 31 gives 100, 32 gives 99, and others give
        // 50+total (40 gives 90). Totals under 31 stay as they are and never overlap.
        return switch (total) {
            case 31 -> 100;
            case 32 -> 99;
            default -> 50 + total;
        };
    }

    // Tantos de pareja según la jugada (0 si no hay).
    public static int tantosPares(List<Carta> cartas) {
        ValorPares valor = valorPares(cartas);
        // Points equal the level: 1 for a pair, 2 for medias, 3 for duples.
        return (valor == null) ? 0 : valor.nivel();
    }

    // Tantos de juego: 31 -> 3, otro juego -> 2; 0 si no hay juego.
    public static int tantosJuego(List<Carta> cartas) {
        if (!tieneJuego(cartas)) {
            return 0;
        }
        return valorJuego(cartas) == 31 ? 3 : 2;
    }

    public static String nombreRango(int rango) {
        return switch (rango) {
            case 1 -> "aces";
            case 4 -> "fours";
            case 5 -> "fives";
            case 6 -> "sixes";
            case 7 -> "sevens";
            case 10 -> "jacks";
            case 11 -> "knights";
            case 12 -> "kings";
            // Ranks 2 and 3 never come out of VALOR_RANGO; the default prints the raw number.
            default -> String.valueOf(rango);
        };
    }

    // Descripción legible de los pares: "pair of kings", "two pair, kings and aces", etc.
    public static String describirPares(List<Carta> cartas) {
        ValorPares valor = valorPares(cartas);
        if (valor == null) {
            return "no pares";
        }
        List<Integer> parejas = valor.parejas();
        return switch (valor.nivel()) {
            case NIVEL_MEDIAS -> "trips, " + nombreRango(parejas.get(0));
            // Two equal ranks mean four of a kind.
            case NIVEL_DUPLES -> parejas.get(0).equals(parejas.get(1))
                    ? "four of a kind, " + nombreRango(parejas.get(0))
                    : "two pair, " + nombreRango(parejas.get(0))
                        + " and " + nombreRango(parejas.get(1));
            default -> "pair of " + nombreRango(parejas.get(0));
        };
    }
}
