/*
 * Enumerates the six betting moves a bot decision can name.
 */
package com.sylario;

public enum AccionEnvite {
    PASAR, ENVIDAR, SUBIR, QUIERO, NO_QUIERO, ORDAGO
}
