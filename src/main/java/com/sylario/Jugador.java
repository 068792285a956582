/*
 * Holds one player's mutable state: name, human or bot flag, fixed team, current hand, cards
 * chosen for discard, and the mus answer. getCartas and getCartasADescartar return the live lists,
 * so callers such as Ia.decidirDescarte edit them in place.
 */
package com.sylario;

import java.util.ArrayList;
import java.util.List;

public class Jugador {

    private String nombre;
    private boolean esHumano;
    private final int equipo;
    private final List<Carta> cartas = new ArrayList<>();
    private final List<Carta> cartasADescartar = new ArrayList<>();

    /**
     * Boxed so it can hold null, its initial value, as well as true or false.
     */
    private Boolean quiereMus;

    public Jugador(String nombre) {
        // Defaults to a bot on team 0.
        this(nombre, false, 0);
    }

    public Jugador(String nombre, boolean esHumano, int equipo) {
        this.nombre = nombre;
        this.esHumano = esHumano;
        this.equipo = equipo;
    }

    public void recibirCarta(Carta carta) {
        cartas.add(carta);
    }

    public void limpiarCartas() {
        // The selection is cleared too, so it never names cards that are no longer held.
        cartas.clear();
        cartasADescartar.clear();
    }

    public boolean tieneManoCompleta() {
        // Only exactly four cards counts as complete.
        return cartas.size() == 4;
    }

    public void seleccionarParaDescartar(Carta carta) {
        // Membership uses record equality, so matching number and suit is enough.
        if (!cartas.contains(carta)) {
            throw new IllegalArgumentException("That card isn't in the hand");
        }
        // Ignores repeats, so each card appears at most once in the selection.
        if (!cartasADescartar.contains(carta)) {
            cartasADescartar.add(carta);
        }
    }

    public void quitarSeleccion(Carta carta) {
        // Removes one matching entry; a card that is not selected is ignored.
        cartasADescartar.remove(carta);
    }

    public void limpiarSeleccion() {
        cartasADescartar.clear();
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public boolean isEsHumano() {
        return esHumano;
    }

    public void setEsHumano(boolean esHumano) {
        this.esHumano = esHumano;
    }

    public int getEquipo() {
        return equipo;
    }

    public List<Carta> getCartas() {
        return cartas;
    }

    public List<Carta> getCartasADescartar() {
        return cartasADescartar;
    }

    public Boolean getQuiereMus() {
        return quiereMus;
    }

    public void setQuiereMus(Boolean quiereMus) {
        this.quiereMus = quiereMus;
    }

    @Override
    public String toString() {
        return nombre + (esHumano ? "" : " (bot)") + " " + cartas;
    }
}
