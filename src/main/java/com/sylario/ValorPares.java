package com.sylario;

import java.util.List;

/**
 * Valor de la jugada de pares de una mano: {@code nivel} (1 pareja, 2 medias,
 * 3 dúples) y la lista ordenada de rangos de las parejas de mayor a menor.
 * Comparable: primero por nivel, luego por las parejas en orden.
 */
public record ValorPares(int nivel, List<Integer> parejas) implements Comparable<ValorPares> {

    @Override
    public int compareTo(ValorPares otro) {
        int cmpNivel = Integer.compare(nivel, otro.nivel);
        if (cmpNivel != 0) {
            return cmpNivel;
        }
        // On equal levels, compares pair ranks in order, so duples [12, 1] beat [11, 10]. If the
        // shared prefix ties, the longer list wins.
        int longitud = Math.min(parejas.size(), otro.parejas.size());
        for (int i = 0; i < longitud; i++) {
            int cmp = Integer.compare(parejas.get(i), otro.parejas.get(i));
            if (cmp != 0) {
                return cmp;
            }
        }
        return Integer.compare(parejas.size(), otro.parejas.size());
    }
}
