/*
 * Immutable card of a number and a suit, printed as number, "de" and suit label.
 */
package com.sylario;

public record Carta(int numero, Palo palo) {
    @Override
    public String toString() {
        return numero + " de " + palo.getEtiqueta();
    }
}
