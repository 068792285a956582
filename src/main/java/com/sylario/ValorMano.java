package com.sylario;

import java.util.List;

/**
 * Valor comparable de una mano en grande/chica: una lista ordenada de rangos de
 * mayor a menor (grande) o de menor a mayor (chica). Quien gane el desempate
 * carta a carta gana; si una lista es prefijo igual pero más corta, gana la que
 * tiene más cartas (p. ej. 5,5,4 < 5,5,4,3).
 */
public record ValorMano(List<Integer> valores) implements Comparable<ValorMano> {

    @Override
    public int compareTo(ValorMano otro) {
        // Compares position by position. If the shorter length ties, the list with more cards
        // wins. Larger values always compare greater.
        int longitud = Math.min(valores.size(), otro.valores.size());
        for (int i = 0; i < longitud; i++) {
            int cmp = Integer.compare(valores.get(i), otro.valores.get(i));
            if (cmp != 0) {
                return cmp;
            }
        }
        return Integer.compare(valores.size(), otro.valores.size());
    }
}
