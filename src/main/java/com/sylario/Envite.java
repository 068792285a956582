/*
 * Models one betting round over an ordered list of turn positions, each mapped to a seat and a
 * team. Before any bet, positions speak in order, and each pasar moves to the next; the round
 * settles when all have passed. The first envidar or órdago fixes the speaking position. From then
 * on, the turn alternates between the two team ids, and the team in turn may raise, call or fold.
 * pendiente accumulates the stake, while pendientePrevia keeps the total before the last bet,
 * which is what a fold pays. Once resuelto is set, every mutator throws.
 */
package com.sylario;

import java.util.ArrayList;
import java.util.List;

/**
 * Máquina de estados del envite de un lance. Pura y sin IO. Es genérica en N
 * participantes: la lista {@code equipos} indica, para cada posición de turno,
 * a qué equipo pertenece.
 */
public class Envite {

    /**
     * Copied in the constructor, so later changes to the caller's list do not affect turn order.
     */
    private final List<Integer> asientos; // índice por posición de turno -> asiento real (-1 si no aplica)
    private final List<Integer> equipos; // índice por posición de turno -> equipo
    /**
     * Advanced only by pasar, so it stays at the bettor's position once a bet is made.
     */
    private int indiceHablante = 0;
    private int equipoEnTurno;
    /**
     * Stays 0 until the first envidar, because only envidar and subir increase it.
     */
    private int pendiente = 0;
    /**
     * Total before the latest bet, raise or órdago; a fold pays this, or 1 when it is 0.
     */
    private int pendientePrevia = 0;
    private boolean esOrdago = false;
    private boolean huboEnvite = false;
    private boolean resuelto = false;
    /**
     * Team that made the latest bet, raise or órdago; null while no one has bet.
     */
    private Integer equipoApostador = null;

    /**
     * Set only by noQuiero; a pass-out or a call leaves it null.
     */
    private Integer ganadorEquipo = null;

    private Integer puntosNoQuiero = null;

    public Envite(int equipoEnTurno) {
        // Two positions with no real seats (-1), with the given team speaking first.
        this(List.of(-1, -1), List.of(equipoEnTurno, otroEquipo(equipoEnTurno)));
    }

    public Envite(List<Integer> asientos, List<Integer> equipos) {
        if (asientos.isEmpty() || asientos.size() != equipos.size()) {
            throw new IllegalArgumentException("Invalid bet participants");
        }
        this.asientos = new ArrayList<>(asientos);
        this.equipos = new ArrayList<>(equipos);
        this.equipoEnTurno = equipos.get(0);
    }

    /**
     * Maps 1 to 2 and every other value, including 0, to 1.
     */
    public static int otroEquipo(int equipo) {
        return (equipo == 1) ? 2 : 1;
    }

    private void verificarActivo() {
        if (resuelto) {
            throw new IllegalStateException("The bet is already settled");
        }
    }

    public void pasar() {
        verificarActivo();
        if (huboEnvite) {
            throw new IllegalStateException("You can't pass after a bet; call, fold, or raise instead");
        }
        indiceHablante++;
        // Once every position has passed, the round settles with no bet, no winner and no fold
        // points.
        if (indiceHablante >= asientos.size()) {
            resuelto = true;
        } else {
            equipoEnTurno = equipos.get(indiceHablante);
        }
    }

    public void envidar(int cantidad) {
        verificarActivo();
        if (huboEnvite) {
            throw new IllegalStateException("There's already a bet in progress; raise instead");
        }
        if (cantidad <= 0) {
            throw new IllegalArgumentException("The amount must be positive");
        }
        // pendiente is always 0 here, because envidar is only allowed before any bet.
        pendientePrevia = pendiente;
        pendiente += cantidad;
        huboEnvite = true;
        cambiarTurnoTrasApuesta();
    }

    // Subir el envite pendiente en |cantidad|.
    public void subir(int cantidad) {
        verificarActivo();
        if (!huboEnvite) {
            throw new IllegalStateException("There's no previous bet to raise; bet first instead");
        }
        if (esOrdago) {
            throw new IllegalStateException("You can't raise an órdago");
        }
        if (cantidad <= 0) {
            throw new IllegalArgumentException("The amount must be positive");
        }
        pendientePrevia = pendiente;
        pendiente += cantidad;
        cambiarTurnoTrasApuesta();
    }

    public void ordago() {
        verificarActivo();
        if (esOrdago) {
            throw new IllegalStateException("There's already an órdago on the table");
        }
        pendientePrevia = pendiente;
        // The stake is left unchanged, so an opening órdago keeps pendiente at 0; allowed with or
        // without a prior bet, but only once.
        esOrdago = true;
        huboEnvite = true;

        cambiarTurnoTrasApuesta();
    }

    private void cambiarTurnoTrasApuesta() {
        // The turn flips by team id, not by position, so after a bet only the two teams alternate.
        equipoApostador = equipoEnTurno;
        equipoEnTurno = otroEquipo(equipoEnTurno);
    }

    public void quiero() {
        verificarActivo();
        if (!huboEnvite) {
            throw new IllegalStateException("There's no bet to call");
        }
        // Only marks the round settled; ganadorEquipo stays null.
        resuelto = true;
    }

    public void noQuiero() {
        verificarActivo();
        if (!huboEnvite) {
            throw new IllegalStateException("There's no bet to fold");
        }
        // The team in turn is the one answering, so it folds and the bettor's side wins. Example:
        // envidar(2), subir(3), noQuiero pays 2; envidar(2), noQuiero pays 1.
        int equipoQueRechaza = equipoEnTurno;
        ganadorEquipo = otroEquipo(equipoQueRechaza);

        puntosNoQuiero = (pendientePrevia > 0) ? pendientePrevia : 1;
        resuelto = true;
    }

    public int getPuntosEnJuego() {
        // 1 before any bet, the accumulated stake after.
        return huboEnvite ? pendiente : 1;
    }

    public int getAsientoEnTurno() {
        // Returns -1 once a bet exists or the round is settled, since responses are tracked by
        // team only.
        return (huboEnvite || resuelto) ? -1 : asientos.get(indiceHablante);
    }

    public List<Integer> getAsientos() {
        return List.copyOf(asientos);
    }

    public int getEquipoEnTurno() {
        return equipoEnTurno;
    }

    public Integer getEquipoApostador() {
        return equipoApostador;
    }

    public int getPendiente() {
        return pendiente;
    }

    public int getPendientePrevia() {
        return pendientePrevia;
    }

    public boolean isEsOrdago() {
        return esOrdago;
    }

    public boolean isHuboEnvite() {
        return huboEnvite;
    }

    public boolean isResuelto() {
        return resuelto;
    }

    public Integer getGanadorEquipo() {
        return ganadorEquipo;
    }

    /**
     * Puntos que se lleva el ganador tras un no-quiero; null si no hubo
     * no-quiero.
     */
    public Integer getPuntosNoQuiero() {
        return puntosNoQuiero;
    }

    @Override
    public String toString() {
        return "Envite{turno=" + equipoEnTurno + ", pendiente=" + pendiente
                + ", ordago=" + esOrdago + ", resuelto=" + resuelto + "}";
    }
}
