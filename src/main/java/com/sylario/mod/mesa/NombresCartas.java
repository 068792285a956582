package com.sylario.mod.mesa;

import com.sylario.Carta;
import com.sylario.Palo;

/**
 * Nombres de las cartas en inglés para mostrar en pantalla.
 */
public final class NombresCartas {
    private NombresCartas() {}

    /** Ejemplo: "the Ace of Clubs" o "the 3 of Cups". */
    public static String nombre(Carta carta) {
        // Only 1, 10, 11 and 12 get a word; any other number prints as digits, e.g. 7 of COPAS
        // gives "the 7 of Cups".
        String numero = switch (carta.numero()) {
            case 1 -> "the Ace";
            case 10 -> "the Jack";
            case 11 -> "the Knight";
            case 12 -> "the King";
            default -> "the " + carta.numero();
        };
        return numero + " of " + nombrePalo(carta.palo());
    }

    public static String nombrePalo(Palo palo) {
        // No default branch: a new Palo constant stops this compiling until it gets a name.
        return switch (palo) {
            case OROS -> "Coins";
            case COPAS -> "Cups";
            case ESPADAS -> "Swords";
            case BASTOS -> "Clubs";
        };
    }

    /**
     * Returns the number as plain text, e.g. 3 gives "3".
     */
    public static String indice(int numero) {
        return String.valueOf(numero);
    }
}
