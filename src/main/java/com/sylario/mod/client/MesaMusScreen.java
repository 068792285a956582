package com.sylario.mod.client;

import com.sylario.Fase;
import com.sylario.Partida;
import com.sylario.mod.MusMod;
import com.sylario.mod.mesa.NombresCartas;
import com.sylario.mod.red.AccionMusPayload;
import com.sylario.mod.red.TipoAccion;
import com.sylario.mod.red.VistaMesa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;

/**
 * Pantalla de la mesa de mus: tapete, cartas, marcador, lances, turno y
 * botones de acción.
 */
public class MesaMusScreen extends Screen {

    /** Palos en el orden del código (codigo % 4). */
    private static final String[] PALOS = {"oros", "copas", "espadas", "bastos"};

    private static final Identifier[] TEX_NUMERO = new Identifier[PALOS.length];
    private static final Identifier[] TEX_FIGURA = new Identifier[PALOS.length];
    private static final Identifier TEX_DORSO = MusMod.id("textures/gui/carta_dorso.png");
    private static final Identifier TEX_TAPETE = MusMod.id("textures/gui/tapete.png");

    static {
        for (int i = 0; i < PALOS.length; i++) {
            TEX_NUMERO[i] = MusMod.id("textures/gui/carta_" + PALOS[i] + ".png");
            TEX_FIGURA[i] = MusMod.id("textures/gui/carta_" + PALOS[i] + "_figura.png");
        }
    }

    /** Color del índice según el palo (oros, copas, espadas, bastos). */
    private static final int[] COLOR_PALO = {0xffb07a00, 0xffb0202a, 0xff2a55a8, 0xff2f7a26};

    /** Tamaño de una carta pintada y el de las cartas de los demás (escala). */
    private static final int CW = 40;
    private static final int CH = 60;
    private static final float ESCALA_OTROS = 0.6f;

    /** Colores de equipo y cromado de la pantalla. */
    private static final int COLOR_NOSOTROS = 0xff7ec4ff;
    private static final int COLOR_ELLOS = 0xffff8a7a;
    private static final int BLANCO = 0xffffffff;
    private static final int GRIS = 0xffb8c4b8;
    private static final int ORO = 0xffffd34d;
    private static final int PANEL = 0xc0101810;

    private static final int[] PIEDRAS_OPCIONES = {20, 30, 40};
    private static final int[] JUEGOS_OPCIONES = {1, 2, 3, 5};
    /** Cantidad mínima que se puede pedir en un envite. */
    private static final int CANTIDAD_ENVITE_MIN = 2;

    private final BlockPos mesa;
    private VistaMesa vista;

    /** Cartas marcadas para descartar (bit k = mano[k]). */
    private int seleccion = 0;

    /** Cantidad que apostar al envidar o subir. */
    private int cantidadEnvite = CANTIDAD_ENVITE_MIN;

    /** Número del último anuncio ya reproducido: no se repite al reabrir o entrar. */
    private long ultimoAnuncio;

    /** Si al cerrar se avisa al servidor. */
    private boolean avisarAlCerrar = true;

    /** Cuándo se vio por primera vez cada anuncio (número → ms): el globo dura un rato. */
    private final Map<Long, Long> vistoEn = new HashMap<>();
    /** Cuánto se ve cada bocadillo; tras esto queda sólo el registro. */
    private static final long DURACION_BOCADILLO_MS = 4500;

    private int ratonX;
    private int ratonY;

    public MesaMusScreen(BlockPos mesa, VistaMesa vista) {
        super(Component.translatable("mus.pantalla.titulo"));
        this.mesa = mesa;
        this.vista = vista;
        // Starts at the last number already in the view, so opening the screen does not replay the
        // existing history.
        this.ultimoAnuncio = ultimoNumero(vista);
    }

    public BlockPos getMesa() {
        return mesa;
    }

    /** La vista vigente. */
    public VistaMesa getVista() {
        return vista;
    }

    /**
     * Centro de la carta {@code i} de tu mano en coordenadas de la pantalla
     * (la misma matemática de {@link #extractRenderState}).
     */
    public int[] centroDeMiCarta(int i) {
        // Follows the selection, so a marked card reports its raised centre.
        return new int[]{xMiCarta(i) + CW / 2, yMiCarta(i) + CH / 2};
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Reemplaza la vista, suena lo nuevo y repinta los botones. */
    public void actualizar(VistaMesa nueva) {
        // Read before vista is replaced; the turn chime sounds only on the transition from not
        // acting to acting.
        boolean eraMiTurno = vista.puedoActuar();
        // The selection and the bet amount reset when the phase changes or the player can no
        // longer act, so a bitmask or amount is not carried into another phase.
        if (nueva.fase != vista.fase || !nueva.puedoActuar()) {
            seleccion = 0;
            cantidadEnvite = CANTIDAD_ENVITE_MIN;
        }
        vista = nueva;
        sonarAnunciosNuevos();
        if (!eraMiTurno && vista.puedoActuar()) {
            sonar(SoundEvents.NOTE_BLOCK_PLING.value(), 1.4f);
        }
        rebuildWidgets();
    }

    /** Cierra la pantalla sin avisar al servidor. */
    public void cerrarSinAvisar() {
        avisarAlCerrar = false;
        // onClose ends up calling removed, which reads this flag, so it has to be cleared first.
        onClose();
    }

    @Override
    public void removed() {
        // Every other way of leaving the screen tells the server the table was closed.
        if (avisarAlCerrar) {
            enviar(TipoAccion.CERRAR, 0);
        }
        super.removed();
    }

    private void enviar(TipoAccion tipo, int valor) {
        ClientPlayNetworking.send(new AccionMusPayload(mesa, tipo, valor));
    }

    private static long ultimoNumero(VistaMesa v) {
        return v.anunciosNumero.isEmpty() ? 0L : v.anunciosNumero.get(v.anunciosNumero.size() - 1);
    }

    /** Pulso sonoro por los anuncios que no se han oído todavía. */
    private void sonarAnunciosNuevos() {
        for (int i = 0; i < vista.anunciosTexto.size(); i++) {
            // Numbers at or below the last one heard are skipped. anunciosTexto and anunciosNumero
            // are read by the same index and must stay the same length.
            if (vista.anunciosNumero.get(i) <= ultimoAnuncio) {
                continue;
            }
            // El bocadillo del orador durará unos segundos desde ahora.
            vistoEn.put(vista.anunciosNumero.get(i), System.currentTimeMillis());
            String texto = vista.anunciosTexto.get(i);
            // Sounds are picked from the announcement text. A line that matches no prefix plays
            // nothing, and a "Pares" or "Juego" line ending in "yes." plays a higher pitch.
            if (texto.startsWith("Pares ") || texto.startsWith("Juego ")) {
                sonar(SoundEvents.UI_BUTTON_CLICK.value(), texto.endsWith("yes.") ? 1.9f : 1.3f);
            } else if (texto.contains("ÓRDAGO") || texto.startsWith("Órdago")) {
                sonar(SoundEvents.NOTE_BLOCK_BELL.value(), 0.8f);
            } else if (texto.startsWith("Bet")) {
                sonar(SoundEvents.NOTE_BLOCK_PLING.value(), 1.0f);
            } else if (texto.equals("Call.")) {
                sonar(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0f);
            } else if (texto.startsWith("Give me") || texto.startsWith("New hand")) {
                sonar(SoundEvents.BOOK_PAGE_TURN, 1.3f);
            }
        }
        // max keeps the mark from going back if a later view carries fewer or older announcements.
        ultimoAnuncio = Math.max(ultimoAnuncio, ultimoNumero(vista));
    }

    private void sonar(SoundEvent sonido, float tono) {
        // minecraft is only set once the screen is initialised, so sounds before that are dropped.
        if (minecraft != null) {
            minecraft.getSoundManager()
                    .play(SimpleSoundInstance.forUI(sonido, tono));
        }
    }

    private Fase fase() {
        // A negative phase means the table is in the lobby; callers treat null as that case.
        return vista.fase < 0 ? null : Fase.values()[vista.fase];
    }

    /** Asiento relativo al tuyo: 0 tú, 2 tu pareja, 1 y 3 los rivales. */
    private int relativo(int asiento) {
        int base = Math.max(vista.miAsiento, 0);
        // A spectator (negative seat) is placed as if sitting in seat 0. floorMod keeps the result
        // in 0..3; for example, seat 1 seen from base 3 gives floorMod(-2, 4) = 2, the partner.
        return Math.floorMod(asiento - base, Partida.NUM_JUGADORES);
    }

    private int miEquipo() {
        return VistaMesa.equipoDeAsiento(Math.max(vista.miAsiento, 0));
    }

    private int colorEquipo(int equipo) {
        return equipo == miEquipo() ? COLOR_NOSOTROS : COLOR_ELLOS;
    }

    /** Etiqueta de un equipo desde tu punto de vista. */
    private Component nombreEquipo(int equipo) {
        // A spectator has no side, so the teams are named by number instead of us and them.
        if (vista.miAsiento < 0) {
            return Component.translatable("mus.texto.pareja", equipo);
        }
        return Component.translatable(equipo == miEquipo() ? "mus.texto.nosotros" : "mus.texto.ellos");
    }

    @Override
    protected void init() {
        Fase fase = fase();
        boolean sentado = vista.miAsiento >= 0;

        if (fase == null) {
            botonesLobby(sentado);
            return;
        }

        if (sentado) {
            addRenderableWidget(Button.builder(Component.translatable("mus.boton.levantarse"),
                            b -> enviar(TipoAccion.LEVANTARSE, 0))
                    .bounds(width - 74, height - 22, 70, 18).build());
        } else {
            // Sin asiento: botones para sentarse en los sitios libres.
            botonesSentarse();
        }

        // Botones de acción en la parte baja de la pantalla, encima de tus cartas.
        List<Button> fila = new ArrayList<>();
        if (fase == Fase.RECUENTO && sentado) {
            fila.add(boton(Component.translatable("mus.boton.siguiente", vista.segundosRecuento),
                    TipoAccion.CONTINUAR, 0, 120));
        } else if (fase == Fase.PUNTUACION && sentado) {
            fila.add(boton(Component.translatable("mus.boton.nueva_partida"),
                    TipoAccion.EMPEZAR, 0, 100));
            fila.add(boton(Component.translatable("mus.boton.volver"),
                    TipoAccion.VOLVER_A_LA_MESA, 0, 100));
        } else if (vista.puedoActuar()) {
            switch (fase) {
                case MUS -> {
                    fila.add(boton(Component.translatable("mus.boton.mus"), TipoAccion.MUS, 0, 70));
                    fila.add(boton(Component.translatable("mus.boton.no_mus"), TipoAccion.NO_MUS, 0, 80));
                }
                case DESCARTE -> {
                    Button descartar = boton(Component.translatable("mus.boton.descartar",
                                    Integer.bitCount(seleccion)), TipoAccion.DESCARTAR, seleccion, 90);
                    // The value sent is the selection bitmask captured when the button was built.
                    // Each toggle rebuilds the widgets, so the mask stays current, and an empty
                    // mask leaves the button disabled.
                    descartar.active = seleccion != 0;
                    fila.add(descartar);
                }
                case GRANDE, CHICA, PARES, JUEGO, PUNTO -> botonesEnvite(fila);
                default -> { /* RECUENTO y PUNTUACION se llevan arriba */ }
            }
        }

        // Each button takes its width plus a 4 px gap. For example, MUS 70 and NO_MUS 80 give 158,
        // so the row starts at width/2 - 79.
        int ancho = 0;
        for (Button b : fila) {
            ancho += b.getWidth() + 4;
        }
        int x = width / 2 - ancho / 2;
        // Places the row above your cards, which start at height - CH - 6.
        int y = height - CH - 32;
        for (Button b : fila) {
            b.setPosition(x, y);
            addRenderableWidget(b);
            x += b.getWidth() + 4;
        }
    }

    /** Botones con cantidad para un lance: paso, envidar/subir, órdago. */
    private void botonesEnvite(List<Button> fila) {
        // Clamped on every rebuild because the maximum follows piedrasPorJuego, which can change
        // between views.
        cantidadEnvite = Math.max(CANTIDAD_ENVITE_MIN, Math.min(cantidadMaximaEnvite(), cantidadEnvite));

        // Before any bet the player may pass, open with an amount or go all in. After a bet it is
        // accept or refuse, plus raise or all in unless it is already an órdago.
        if (!vista.huboEnvite) {
            // Abre la puja: se pide la cantidad con la que se abre.
            fila.add(boton(Component.translatable("mus.boton.paso"), TipoAccion.PASAR, 0, 50));
            fila.add(botonCantidad(-1));
            fila.add(botonCantidadEnvite(TipoAccion.ENVIDAR, "mus.boton.envido_n"));
            fila.add(botonCantidad(+1));
            fila.add(boton(Component.translatable("mus.boton.ordago"), TipoAccion.ORDAGO, 0, 56));
            return;
        }

        fila.add(boton(Component.translatable("mus.boton.quiero"), TipoAccion.QUIERO, 0, 54));
        fila.add(boton(Component.translatable("mus.boton.no_quiero"), TipoAccion.NO_QUIERO, 0, 64));
        if (!vista.ordago) {
            // Al subir también se elige la cantidad visible.
            fila.add(botonCantidad(-1));
            fila.add(botonCantidadEnvite(TipoAccion.SUBIR, "mus.boton.subo"));
            fila.add(botonCantidad(+1));
            fila.add(boton(Component.translatable("mus.boton.ordago"), TipoAccion.ORDAGO, 0, 56));
        }
    }

    /** Lo máximo que se ofrece: las piedras de un juego. */
    private int cantidadMaximaEnvite() {
        // Never below the minimum, so the clamp range [2, max] is never empty. With 0 stones the
        // only amount offered is 2.
        return Math.max(CANTIDAD_ENVITE_MIN, vista.piedrasPorJuego);
    }

    private Button botonCantidad(int delta) {
        Button b = Button.builder(Component.literal(delta > 0 ? "+" : "-"), boton -> {
                    // Same clamp as when the row is built. The rebuild refreshes the amount label
                    // and the enabled state of both arrows.
                    cantidadEnvite = Math.max(CANTIDAD_ENVITE_MIN,
                            Math.min(cantidadMaximaEnvite(), cantidadEnvite + delta));
                    sonar(SoundEvents.UI_BUTTON_CLICK.value(), 1.6f);
                    rebuildWidgets();
                })
                .bounds(0, 0, 18, 20).build();
        // The enabled state is fixed when the button is built; it stays right only because every
        // amount change rebuilds the widgets.
        b.active = delta > 0 ? cantidadEnvite < cantidadMaximaEnvite()
                : cantidadEnvite > CANTIDAD_ENVITE_MIN;
        return b;
    }

    private Button botonCantidadEnvite(TipoAccion tipo, String clave) {
        // The label uses the amount at build time and the click sends the field's value at click
        // time. These match because every change triggers a rebuild.
        return Button.builder(Component.translatable(clave, cantidadEnvite),
                        b -> enviar(tipo, cantidadEnvite))
                .bounds(0, 0, 70, 20).build();
    }

    private Button boton(Component texto, TipoAccion tipo, int valor, int ancho) {
        return Button.builder(texto, b -> enviar(tipo, valor))
                .bounds(0, 0, ancho, 20).build();
    }

    /** Botones del lobby: sentarse y, si estás sentado, ajustes, empezar y levantarse. */
    private void botonesLobby(boolean sentado) {
        botonesSentarse();

        int cx = width / 2;
        int y = height / 2 + 32;
        if (sentado) {
            // Ajustes de la partida: cada clic pasa a la siguiente opción.
            int piedras = siguiente(PIEDRAS_OPCIONES, vista.piedrasPorJuego);
            int juegos = siguiente(JUEGOS_OPCIONES, vista.juegosParaGanar);
            addRenderableWidget(Button.builder(Component.translatable("mus.boton.piedras",
                                    vista.piedrasPorJuego), b -> enviar(TipoAccion.CONFIG_PIEDRAS, piedras))
                    .bounds(cx - 104, y, 100, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("mus.boton.juegos",
                                    vista.juegosParaGanar), b -> enviar(TipoAccion.CONFIG_JUEGOS, juegos))
                    .bounds(cx + 4, y, 100, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("mus.boton.empezar"),
                            b -> enviar(TipoAccion.EMPEZAR, 0))
                    .bounds(cx - 60, y + 24, 120, 20).build());
            addRenderableWidget(Button.builder(Component.translatable("mus.boton.levantarse"),
                            b -> enviar(TipoAccion.LEVANTARSE, 0))
                    .bounds(width - 74, height - 22, 70, 18).build());
        }
    }

    /** Un botón "sentarse" bajo cada asiento sin jugador humano. */
    private void botonesSentarse() {
        for (int asiento = 0; asiento < Partida.NUM_JUGADORES; asiento++) {
            if (!vista.humanos[asiento]) {
                int[] p = posicionNombre(relativo(asiento));
                // Copy of the loop variable, since the lambda needs an effectively final value.
                int a = asiento;
                addRenderableWidget(Button.builder(Component.translatable("mus.boton.sentarse"),
                                b -> enviar(TipoAccion.SENTARSE, a))
                        .bounds(p[0] - 30, p[1] + 10, 60, 16).build());
            }
        }
    }

    /**
     * Cycles through the options, for example 40 to 20. A value not in the list goes back to the
     * first option.
     */
    private static int siguiente(int[] opciones, int actual) {
        for (int i = 0; i < opciones.length; i++) {
            if (opciones[i] == actual) {
                return opciones[(i + 1) % opciones.length];
            }
        }
        return opciones[0];
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean dobleClic) {
        // Widgets get the click first, so a button drawn over a card wins.
        if (super.mouseClicked(event, dobleClic)) {
            return true;
        }
        // Clic derecho sobre una de tus cartas: marcarla/desmarcarla (descarte).
        if (event.button() == 1 && fase() == Fase.DESCARTE && vista.puedoActuar()) {
            for (int c = 0; c < 4; c++) {
                int x = xMiCarta(c);
                int y = yMiCarta(c);
                if (event.x() >= x && event.x() < x + CW && event.y() >= y && event.y() < y + CH) {
                    // Toggles bit c, for example selection 0b0101 and card 1 give 0b0111.
                    seleccion ^= (1 << c);
                    sonar(SoundEvents.UI_BUTTON_CLICK.value(), 1.6f);
                    rebuildWidgets();
                    return true;
                }
            }
        }
        return false;
    }

    /** Posición x de la carta {@code c} de tu mano. */
    private int xMiCarta(int c) {
        // Cards sit 44 px apart, and four cards span 3*44 + 40 = 172 px. The -86 centres them; at
        // width 400 they cover 114..286.
        return width / 2 - 86 + c * 44;
    }

    /** Posición y: las marcadas para descartar suben un poco. */
    private int yMiCarta(int c) {
        int y = height - CH - 6;
        // Marked cards are drawn and hit-tested 8 px higher.
        return (seleccion & (1 << c)) != 0 ? y - 8 : y;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Tapete de fieltro teselado en lugar del emborronado genérico.
        for (int y = 0; y < height; y += 64) {
            for (int x = 0; x < width; x += 64) {
                g.blit(RenderPipelines.GUI_TEXTURED, TEX_TAPETE, x, y, 0, 0, 64, 64, 64, 64);
            }
        }
        // Degradados sutiles para encajar la HUD y los botones sobre el tapete.
        g.fillGradient(0, 0, width, 24, 0x90000000, 0x00000000);
        g.fillGradient(0, height - 24, width, height, 0x00000000, 0x70000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Stored for the hover outline drawn in pintarAsiento.
        ratonX = mouseX;
        ratonY = mouseY;

        Fase fase = fase();
        if (fase == null) {
            pintarLobby(g);
        } else {
            pintarMarcador(g);
            pintarLances(g);
            for (int asiento = 0; asiento < Partida.NUM_JUGADORES; asiento++) {
                pintarAsiento(g, asiento);
            }
            pintarCentro(g, fase);
            pintarRegistro(g);
            // Bubbles come after seats, centre and log so they sit on top. The recount and final
            // panels are drawn last of all.
            for (int asiento = 0; asiento < Partida.NUM_JUGADORES; asiento++) {
                pintarBocadillo(g, asiento);
            }
            if (fase == Fase.RECUENTO) {
                pintarRecuento(g);
            } else if (fase == Fase.PUNTUACION) {
                pintarFinal(g);
            }
        }
        // Called last so the buttons are drawn over the table.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    private void pintarLobby(GuiGraphicsExtractor g) {
        int cx = width / 2;
        int cy = height / 2;
        g.fill(cx - 120, cy - 30, cx + 120, cy + 28, PANEL);
        g.outline(cx - 120, cy - 30, 240, 58, 0xff6b4424);
        g.centeredText(font, title, cx, cy - 22, ORO);
        g.textWithWordWrap(font, Component.translatable("mus.texto.lobby_ayuda"),
                cx - 110, cy - 8, 220, BLANCO);

        // Etiquetas de los asientos.
        for (int asiento = 0; asiento < Partida.NUM_JUGADORES; asiento++) {
            int[] p = posicionNombre(relativo(asiento));
            int color = colorEquipo(VistaMesa.equipoDeAsiento(asiento));
            String nombre = vista.nombres[asiento];
            if (!vista.humanos[asiento]) {
                nombre += " (" + Component.translatable("mus.texto.bot").getString() + ")";
            }
            g.centeredText(font, nombre, p[0], p[1], vista.humanos[asiento] ? color : GRIS);
        }
    }

    /** Anclaje del nombre para el asiento con posición relativa {@code rel}. */
    private int[] posicionNombre(int rel) {
        // Labels depend on the phase, and so do the sit-down buttons placed from them.
        if (fase() == null) {
            // En el lobby las etiquetas van más abiertas.
            return switch (rel) {
                case 0 -> new int[]{width / 2, height - 40};
                case 1 -> new int[]{width - 60, height / 2 - 44};
                case 2 -> new int[]{width / 2, 18};
                default -> new int[]{60, height / 2 - 44};
            };
        }
        return switch (rel) {
            case 0 -> new int[]{width / 2, height - CH - 44};  // tuyo: sobre tus cartas
            case 1 -> new int[]{width - 60, height / 2 - 52};
            case 2 -> new int[]{width / 2, 4};                 // pareja: arriba
            default -> new int[]{60, height / 2 - 52};
        };
    }

    private void pintarMarcador(GuiGraphicsExtractor g) {
        int y = 4;
        for (int equipo = 1; equipo <= 2; equipo++) {
            Component linea = Component.empty()
                    .append(nombreEquipo(equipo))
                    .append(": ")
                    .append(Component.translatable("mus.texto.marcador",
                            vista.piedras[equipo - 1], vista.juegos[equipo - 1]));
            g.text(font, linea, 6, y, colorEquipo(equipo));
            y += 10;
        }
        g.text(font, Component.translatable("mus.texto.objetivo",
                        vista.piedrasPorJuego, vista.juegosParaGanar), 6, y, GRIS);
    }

    private void pintarLances(GuiGraphicsExtractor g) {
        String[] nombres = {"grande", "chica", "pares", "juego", "punto"};
        int x = width - 100;
        int y = 4;
        g.text(font, Component.translatable("mus.texto.lances"), x, y, ORO);
        Fase actual = fase();
        for (int l = 0; l < nombres.length; l++) {
            y += 9;
            int apuesta = vista.apuestas[l];
            // Relies on the Fase constants from GRANDE onward being in the same order as nombres,
            // so lance l is ordinal GRANDE + l.
            boolean esActual = actual != null && actual.esLance()
                    && actual.ordinal() == Fase.GRANDE.ordinal() + l;
            String estado;
            if (esActual) {
                estado = "◀";
            } else if (apuesta < 0) {
                estado = "—";
            } else if (apuesta == 0 || (l < 2 && apuesta == 1)) {
                estado = Component.translatable("mus.texto.paso").getString();
            } else {
                estado = Component.translatable("mus.texto.a_n", apuesta).getString();
            }
            g.text(font, Component.translatable("mus.fase." + nombres[l]).getString() + ": " + estado,
                    x, y, esActual ? ORO : BLANCO);
        }
    }

    private void pintarAsiento(GuiGraphicsExtractor g, int asiento) {
        int rel = relativo(asiento);
        int[] p = posicionNombre(rel);
        int equipo = VistaMesa.equipoDeAsiento(asiento);

        boolean leToca = vista.deciden.contains(asiento) || vista.declarando == asiento;
        String nombre = (leToca ? "▶ " : "") + vista.nombres[asiento];
        if (!vista.humanos[asiento]) {
            nombre += " (" + Component.translatable("mus.texto.bot").getString() + ")";
        }
        // Durante el recuento tu propia etiqueta se oculta.
        boolean tapado = rel == 0 && fase() == Fase.RECUENTO;
        if (!tapado) {
            g.centeredText(font, nombre, p[0], p[1],
                    leToca ? ORO : colorEquipo(equipo));
            // Insignias junto a la etiqueta: estado del descarte, mano y cantes.
            pintarInsignias(g, asiento, p[0], p[1], font.width(nombre));
        }

        int[] cartas = vista.cartas[asiento];

        if (rel == 0) {
            // Tus cartas: grandes, con la selección para descartar.
            for (int c = 0; c < 4; c++) {
                int x = xMiCarta(c);
                // A spectator's row uses the base height with no raise.
                int y = vista.miAsiento >= 0 ? yMiCarta(c) : height - CH - 6;
                pintarCarta(g, cartas[c], x, y);
                if ((seleccion & (1 << c)) != 0) {
                    g.outline(x - 1, y - 1, CW + 2, CH + 2, 0xffff4040);
                } else if (fase() == Fase.DESCARTE && vista.puedoActuar()
                        && ratonX >= x && ratonX < x + CW && ratonY >= y && ratonY < y + CH) {
                    g.outline(x - 1, y - 1, CW + 2, CH + 2, 0xffffe070);
                }
            }
        } else {
            // Los demás: cartas pequeñas.
            int ancho = Math.round((CW + 4) * ESCALA_OTROS) * 3 + Math.round(CW * ESCALA_OTROS);
            int x = p[0] - ancho / 2;
            int y = p[1] + 10;
            for (int c = 0; c < 4; c++) {
                // Push and pop keep the scale from reaching later drawing.
                g.pose().pushMatrix();
                g.pose().translate(x + c * Math.round((CW + 4) * ESCALA_OTROS), y);
                g.pose().scale(ESCALA_OTROS, ESCALA_OTROS);
                pintarCarta(g, cartas[c], 0, 0);
                g.pose().popMatrix();
            }
        }
    }

    /** Pastilla de estado junto al nombre: color de fondo y de texto. */
    private record Insignia(String texto, int fondo, int color) {}

    /**
     * Insignias del asiento: ✔ si ya ha descartado, la de mano, y una marca
     * por cada cante de pares y juego (✔ si lo tiene, ✘ si no).
     */
    private void pintarInsignias(GuiGraphicsExtractor g, int asiento, int cx, int y, int anchoNombre) {
        List<Insignia> insignias = new ArrayList<>();
        if (fase() == Fase.DESCARTE && vista.descartado[asiento]) {
            insignias.add(new Insignia("✔", 0xff2e7d32, BLANCO));
        }
        if (asiento == vista.mano) {
            insignias.add(new Insignia(Component.translatable("mus.texto.mano").getString(),
                    0xffb08a2a, 0xff2a1a00));
        }
        String pares = Component.translatable("mus.texto.insignia_pares").getString();
        String juego = Component.translatable("mus.texto.insignia_juego").getString();
        if (vista.cantoPares[asiento] >= 0) {
            insignias.add(vista.cantoPares[asiento] == 1
                    ? new Insignia(pares + "✔", 0xff2e7d32, BLANCO)
                    : new Insignia(pares + "✘", 0xff4a4a4a, 0xffb0b0b0));
        }
        if (vista.cantoJuego[asiento] >= 0) {
            insignias.add(vista.cantoJuego[asiento] == 1
                    ? new Insignia(juego + "✔", 0xff2e7d32, BLANCO)
                    : new Insignia(juego + "✘", 0xff4a4a4a, 0xffb0b0b0));
        }
        if (insignias.isEmpty()) {
            return;
        }
        // Starts at -3 so the total equals the drawn width: each pill spans from x-1 to x+w+2 and
        // the next starts at x+w+6. With n pills the row is sum(w) + 6n - 3 pixels wide.
        int total = -3;
        for (Insignia i : insignias) {
            total += font.width(i.texto()) + 6;
        }
        // Si no caben a la derecha del nombre, van a su izquierda.
        int x = cx + anchoNombre / 2 + 5;
        // If the pills would pass the right edge they move left of the name, but never past x = 2.
        if (x + total > width - 2) {
            x = Math.max(2, cx - anchoNombre / 2 - 5 - total);
        }
        for (Insignia i : insignias) {
            int w = font.width(i.texto());
            g.fill(x - 1, y - 1, x + w + 2, y + 9, i.fondo());
            g.text(font, i.texto(), x + 1, y, i.color(), false);
            x += w + 6;
        }
    }

    /** Pinta una carta: -2 es un hueco, -1 el dorso y el resto número y palo. */
    private void pintarCarta(GuiGraphicsExtractor g, int codigo, int x, int y) {
        if (codigo == VistaMesa.SIN_CARTA) {
            return; // hueco: no se pinta nada
        }
        if (codigo == VistaMesa.OCULTA) {
            g.blit(RenderPipelines.GUI_TEXTURED, TEX_DORSO, x, y, 0, 0, CW, CH, CW, CH);
            return;
        }

        // A card code is number*4 + suit. For example, 41 gives number 10 and suit 1 (copas),
        // drawn with the figure texture.
        int numero = codigo / 4; // desde 10, figuras
        int palo = codigo % 4;
        Identifier textura = numero >= 10 ? TEX_FIGURA[palo] : TEX_NUMERO[palo];
        g.blit(RenderPipelines.GUI_TEXTURED, textura, x, y, 0, 0, CW, CH, CW, CH);

        // Índice arriba a la izquierda y abajo a la derecha.
        String indice = NombresCartas.indice(numero);
        g.text(font, indice, x + 6, y + 5, COLOR_PALO[palo], false);
        // Right-aligned copy of the index in the opposite corner.
        g.text(font, indice, x + CW - 6 - font.width(indice), y + CH - 13, COLOR_PALO[palo], false);
    }

    private void pintarCentro(GuiGraphicsExtractor g, Fase fase) {
        int cx = width / 2;
        int cy = height / 2 - 44;

        if (fase == Fase.RECUENTO || fase == Fase.PUNTUACION) {
            // El recuento lo tiene pintarRecuento; el final, pintarFinal.
            return;
        }

        // Cabecera de fase grande y centrada.
        String clave = "mus.fase." + fase.name().toLowerCase();
        Component titulo = Component.translatable(clave);
        g.pose().pushMatrix();
        g.pose().translate(cx, cy);
        g.pose().scale(2.0f, 2.0f);
        g.centeredText(font, titulo, 0, 0, ORO);
        g.pose().popMatrix();

        // Estado del envite y a quién espera la mesa.
        Component linea = null;
        // An envite line only appears during a lance with an active bet. An active bet that is
        // neither an órdago nor opened shows nothing.
        if (fase.esLance() && vista.enviteActivo) {
            if (vista.ordago) {
                linea = Component.translatable("mus.texto.ordago");
            } else if (vista.huboEnvite) {
                linea = Component.translatable("mus.texto.envite", vista.pendiente,
                        nombreEquipo(vista.equipoApostador));
            }
        }
        if (linea != null) {
            g.centeredText(font, linea, cx, cy + 20, vista.ordago ? 0xffff5050 : BLANCO);
        }

        Component turno;
        if (vista.cantando) {
            // While declaring with no declaring seat the turn line is empty.
            turno = vista.declarando >= 0
                    ? Component.translatable("mus.texto.canta", vista.nombres[vista.declarando])
                    : Component.empty();
        } else if (vista.puedoActuar() && fase == Fase.DESCARTE) {
            turno = Component.translatable("mus.texto.descarte_ayuda");
        } else if (vista.puedoActuar()) {
            turno = Component.translatable("mus.texto.te_toca");
        } else if (!vista.deciden.isEmpty()) {
            List<String> quienes = new ArrayList<>();
            for (int asiento : vista.deciden) {
                quienes.add(vista.nombres[asiento]);
            }
            turno = Component.translatable("mus.texto.esperando", String.join(", ", quienes));
        } else {
            turno = Component.empty();
        }
        g.centeredText(font, turno, cx, cy + 32, vista.puedoActuar() ? 0xff80ff80 : GRIS);
    }

    /** Bocadillo junto al asiento con el último anuncio de su orador. */
    private void pintarBocadillo(GuiGraphicsExtractor g, int asiento) {
        // Inicio del tramo de anuncios de la mano actual: tras el último
        // anuncio sin asiento (asiento negativo).
        int total = vista.anunciosTexto.size();
        int inicioTramo = 0;
        for (int i = total - 1; i >= 0; i--) {
            // A negative seat marks an announcement with no speaker. Everything after the last one
            // counts as the current hand. With no such entry the whole list counts, so inicioTramo
            // stays 0.
            if (vista.anunciosAsiento.get(i) < 0) {
                inicioTramo = i + 1;
                break;
            }
        }
        String texto = null;
        long ahora = System.currentTimeMillis();
        // Only the newest announcement of this seat is considered. The loop breaks on the first
        // match whether or not it is shown, so an older line never reappears in the bubble.
        for (int i = total - 1; i >= 0; i--) {
            if (vista.anunciosAsiento.get(i) != asiento) {
                continue;
            }
            // Announcements never timed here default to 0, so an old one from a previous hand is
            // never shown as a bubble.
            long visto = vistoEn.getOrDefault(vista.anunciosNumero.get(i), 0L);
            // Lo de esta misma mano aguanta en pantalla; un anuncio anterior
            // sólo se ve unos segundos y luego queda en el registro de abajo.
            if (i >= inicioTramo || ahora - visto < DURACION_BOCADILLO_MS) {
                texto = vista.anunciosTexto.get(i);
            }
            break;
        }
        if (texto == null) {
            return;
        }
        int rel = relativo(asiento);
        int[] p = posicionNombre(rel);
        int w = font.width(texto) + 8;
        int x;
        int y;
        switch (rel) {
            case 0 -> {            // tuyo: a la derecha de tus cartas
                // Your cards end at width/2 + 86, and CW*2 + 8 = 88, so the bubble starts at
                // width/2 + 94.
                x = width / 2 + (CW * 2 + 8) + 6;
                y = height - 44;
            }
            case 2 -> {            // pareja: bajo sus cartas
                x = p[0] - w / 2;
                y = p[1] + 12 + Math.round(CH * ESCALA_OTROS) + 3;
            }
            default -> {           // rivales: bajo sus cartas
                x = p[0] - w / 2;
                y = p[1] + 12 + Math.round(CH * ESCALA_OTROS) + 4;
            }
        }
        // Keeps the bubble inside the screen with a 2 px margin.
        x = Math.max(2, Math.min(x, width - w - 2));
        boolean fuerte = texto.contains("ÓRDAGO") || texto.contains("No mus");
        g.fill(x, y, x + w, y + 13, fuerte ? 0xf0ffe0a0 : 0xf0ffffff);
        g.outline(x, y, w, 13, 0xff303030);
        g.text(font, texto, x + 4, y + 3, fuerte ? 0xff8a1010 : 0xff202020, false);
    }

    /** Registro de anuncios recientes abajo a la izquierda, con el color del equipo. */
    private void pintarRegistro(GuiGraphicsExtractor g) {
        int x = 6;
        int lineas = 6;
        // Room left of your cards, capped at 160. At width 300 this gives 150 - 88 - 12 = 50, so
        // the log is not drawn.
        int ancho = Math.min(160, width / 2 - (CW * 2 + 8) - 12);
        if (ancho < 60) {
            return;
        }
        List<FormattedCharSequence> texto = new ArrayList<>();
        List<Integer> colores = new ArrayList<>();
        for (int i = 0; i < vista.anunciosTexto.size(); i++) {
            int asiento = vista.anunciosAsiento.get(i);
            String quien = asiento < 0 ? "" : vista.nombres[asiento] + ": ";
            int color = asiento < 0 ? GRIS
                    : colorEquipo(VistaMesa.equipoDeAsiento(asiento));
            for (FormattedCharSequence linea
                    : font.split(Component.literal(quien + vista.anunciosTexto.get(i)), ancho - 4)) {
                texto.add(linea);
                colores.add(color);
            }
        }
        int y = height - 6 - lineas * 10;
        g.fill(x - 2, y - 2, x + ancho, height - 4, 0x70000000);
        // Only the last six wrapped lines are shown; a long announcement can take more than one of
        // them.
        for (int i = Math.max(0, texto.size() - lineas); i < texto.size(); i++) {
            g.text(font, texto.get(i), x, y, colores.get(i), false);
            y += 10;
        }
    }

    /** Recuento de los lances al acabar la mano: qué vale cada uno. */
    private void pintarRecuento(GuiGraphicsExtractor g) {
        int cx = width / 2;
        // Margen lateral para no pisar la columna de lances ni el registro.
        int disponible = Math.max(160, width - 228);
        // El bloque debe acabar antes de los botones: si no cabe, se prueba
        // con escalas de texto cada vez menores.
        int y0 = height / 2 - 40;
        int yMax = height - CH - 34;
        // 22 px for the header and padding, plus 12 for the game-won line when there is one.
        int extra = 22 + (vista.ganadorJuego != 0 ? 12 : 0);
        float escala = 1.0f;
        List<List<FormattedCharSequence>> partidas = new ArrayList<>();
        int filas = 0;
        // Scales are tried from largest to smallest. If none fits, the last one (0.65) is used
        // anyway.
        for (float prueba : new float[]{1.0f, 0.85f, 0.75f, 0.65f}) {
            escala = prueba;
            // Wrap width in unscaled units so it fits after scaling. For example, 300 available at
            // 0.75 gives 266/0.75 = 355.
            int anchoTexto = Math.round((disponible - 34) / escala);
            partidas.clear();
            filas = 0;
            for (String linea : vista.recuento) {
                List<FormattedCharSequence> trozos =
                        font.split(Component.literal(linea), anchoTexto);
                partidas.add(trozos);
                filas += trozos.size();
            }
            if (extra + filas * 10 * escala <= yMax - y0) {
                break;
            }
        }
        // Ancho por la línea más larga real, sin pasar del disponible.
        int maximo = font.width(Component.translatable("mus.texto.recuento"));
        for (List<FormattedCharSequence> trozos : partidas) {
            for (FormattedCharSequence trozo : trozos) {
                maximo = Math.max(maximo, font.width(trozo));
            }
        }
        int ancho = Math.min(disponible,
                Math.round((maximo + 24) * escala) + 12);
        // At least one row high, so an empty recount still gets a box.
        int alto = extra + Math.round(Math.max(1, filas) * 10 * escala);
        int x0 = cx - ancho / 2;

        g.fill(x0, y0, x0 + ancho, y0 + alto, 0xe8101810);
        g.outline(x0, y0, ancho, alto, ORO);
        g.centeredText(font, Component.translatable("mus.texto.recuento"), cx, y0 + 5, ORO);

        g.pose().pushMatrix();
        g.pose().translate(x0 + 5, y0 + 17);
        g.pose().scale(escala, escala);
        int y = 0;
        for (int i = 0; i < partidas.size(); i++) {
            // recuentoEquipo and recuentoPiedras are read by the same index as the lines of
            // vista.recuento.
            int equipo = vista.recuentoEquipo.get(i);
            g.text(font, "+" + vista.recuentoPiedras.get(i), 0, y, colorEquipo(equipo), false);
            // Las frases largas siguen en líneas bajo su «+N».
            for (FormattedCharSequence trozo : partidas.get(i)) {
                g.text(font, trozo, 24, y, BLANCO, false);
                y += 10;
            }
        }
        g.pose().popMatrix();

        if (vista.ganadorJuego != 0) {
            Component juego = vista.miAsiento < 0
                    ? Component.translatable("mus.texto.juego_ganado_pareja", vista.ganadorJuego)
                    : Component.translatable(vista.ganadorJuego == miEquipo()
                    ? "mus.texto.juego_ganado_nos" : "mus.texto.juego_ganado_ellos");
            g.centeredText(font, juego, cx, y0 + alto - 11, colorEquipo(vista.ganadorJuego));
        }
    }

    private void pintarFinal(GuiGraphicsExtractor g) {
        int cx = width / 2;
        int cy = height / 2 - 30;
        g.fill(cx - 130, cy - 10, cx + 130, cy + 34, 0xe0101810);
        g.outline(cx - 130, cy - 10, 260, 44, ORO);
        // A spectator sees the winning team by number instead of you won or they won.
        Component titulo = vista.miAsiento < 0
                ? Component.translatable("mus.texto.gana_pareja", vista.ganador)
                : Component.translatable(vista.ganador == miEquipo()
                ? "mus.texto.ganais" : "mus.texto.ganan");
        g.pose().pushMatrix();
        g.pose().translate(cx, cy);
        g.pose().scale(1.5f, 1.5f);
        g.centeredText(font, titulo, 0, 0, colorEquipo(vista.ganador));
        g.pose().popMatrix();
        // Resultado final en juegos.
        g.centeredText(font, Component.translatable("mus.texto.resultado",
                vista.juegos[0], vista.juegos[1]), cx, cy + 18, BLANCO);
    }
}
