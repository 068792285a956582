/*
 * Immutable value holding a long number, a seat number and a text.
 */
package com.sylario;

public record Anuncio(long numero, int asiento, String texto) {}
