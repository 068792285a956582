package com.sylario;

/**
 * Resolución de un lance: la fase, el equipo que se lleva los puntos, los
 * puntos y el motivo.
 */
public record ResolucionLance(Fase fase, Integer equipo, int puntos, String motivo) {
}
