/*
 * Lists the phases of a hand in order, marks which are betting rounds and gives each an English
 * label.
 */
package com.sylario;

public enum Fase {
    REPARTO, MUS, DESCARTE, GRANDE, CHICA, PARES, JUEGO, PUNTO, RECUENTO, PUNTUACION;

    /**
     * True only for the five betting rounds, GRANDE through PUNTO.
     */
    public boolean esLance() {
        return this == GRANDE || this == CHICA || this == PARES || this == JUEGO || this == PUNTO;
    }

    public String getNombre() {
        return switch (this) {
            case REPARTO -> "Deal";
            case MUS -> "Mus";
            case DESCARTE -> "Discard";
            case GRANDE -> "Grande";
            case CHICA -> "Chica";
            case PARES -> "Pares";
            case JUEGO -> "Juego";
            case PUNTO -> "Punto";
            case RECUENTO -> "Scoring";
            case PUNTUACION -> "Game over";
        };
    }
}
