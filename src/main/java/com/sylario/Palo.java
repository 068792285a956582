package com.sylario;

/**
 * Los cuatro palos de la baraja española. El orden es parte de lo que viaja
 * (código de carta = numero * 4 + ordinal) y de las texturas de la pantalla.
 */
public enum Palo {
    OROS, COPAS, ESPADAS, BASTOS;

    /** Nombre del palo en minúscula, p. ej. "copas". */
    public String getEtiqueta() {
        return name().toLowerCase();
    }
}
