/*
 * Actions a client can request at a table; their order is their wire encoding.
 */
package com.sylario.mod.red;

public enum TipoAccion {
    SENTARSE,
    LEVANTARSE,
    CONFIG_PIEDRAS,
    CONFIG_JUEGOS,
    EMPEZAR,
    MUS,
    NO_MUS,
    DESCARTAR,
    PASAR,
    ENVIDAR,
    SUBIR,
    QUIERO,
    NO_QUIERO,
    ORDAGO,
    CONTINUAR,
    VOLVER_A_LA_MESA,
    CERRAR
}
