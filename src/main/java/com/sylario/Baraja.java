package com.sylario;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Baraja española de 40 cartas: del 1 al 7 y sota, caballo y rey (10, 11 y
 * 12) de cada palo. Se saca por arriba.
 */
public class Baraja {

    private static final int[] NUMEROS = {1, 2, 3, 4, 5, 6, 7, 10, 11, 12};

    private final List<Carta> cartas = new ArrayList<>();

    public Baraja() {
        for (Palo palo : Palo.values()) {
            for (int numero : NUMEROS) {
                cartas.add(new Carta(numero, palo));
            }
        }
    }

    public void barajar(Random random) {
        Collections.shuffle(cartas, random);
    }

    /** Saca la carta de arriba. */
    public Carta sacar() {
        return cartas.remove(cartas.size() - 1);
    }

    public int size() {
        return cartas.size();
    }

    /** Vuelve a meter cartas en la baraja (quien llama baraja después). */
    public void devolver(List<Carta> devueltas) {
        cartas.addAll(devueltas);
    }
}
