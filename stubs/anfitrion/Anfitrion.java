/*
 * Host example, not part of the mod: it plays the game's part over the stand-in in stubs/. It loads
 * the mod from fabric.mod.json, places a Mus table and lets players act on it by typed commands.
 */
package anfitrion;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylario.mod.client.MesaMusScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Anfitrion {

    private static final BlockPos MESA = new BlockPos(0, 64, 0);
    /** Como el cargador de Fabric, el mod se carga una vez por proceso. */
    private static boolean modCargado;

    private final Consumer<String> salida;
    private final MinecraftServer servidor = new MinecraftServer();
    private final ServerLevel mundo;
    private final Map<String, ServerPlayer> jugadores = new HashMap<>();
    private ServerPlayer actual;

    public Anfitrion(Consumer<String> salida) {
        this.salida = salida;
        cargarMod();
        mundo = new ServerLevel(servidor, salida);
        Block mesa = BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("mus", "mesa_mus"));
        mundo.setBlock(MESA, mesa.defaultBlockState());
        ejecutar("player Alex");
    }

    public static void main(String[] args) throws IOException {
        Anfitrion anfitrion = new Anfitrion(System.out::println);
        BufferedReader entrada = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String linea = entrada.readLine(); linea != null; linea = entrada.readLine()) {
            anfitrion.ejecutar(linea);
        }
    }

    /** Lee fabric.mod.json y arranca sus puntos de entrada "main" y luego "client". */
    private static void cargarMod() {
        if (modCargado) {
            return;
        }
        modCargado = true;
        try (InputStreamReader lector = new InputStreamReader(
                Anfitrion.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            JsonObject puntos = JsonParser.parseReader(lector).getAsJsonObject().getAsJsonObject("entrypoints");
            // Each entry is read as a plain class name. Fabric also accepts an object with an
            // adapter and a value, which fails here at getAsString. A missing main or client list
            // gives null here and a NullPointerException, where Fabric lets either be absent.
            for (JsonElement clase : puntos.getAsJsonArray("main")) {
                ((ModInitializer) crear(clase.getAsString())).onInitialize();
            }
            for (JsonElement clase : puntos.getAsJsonArray("client")) {
                ((ClientModInitializer) crear(clase.getAsString())).onInitializeClient();
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("The mod can't be loaded", e);
        }
    }

    private static Object crear(String clase) throws ReflectiveOperationException {
        return Class.forName(clase).getDeclaredConstructor().newInstance();
    }

    /** El jugador actual (null tras 'leave'). */
    public ServerPlayer jugador() {
        return actual;
    }

    /** La pantalla del jugador actual (null si no tiene ninguna). */
    public Screen pantalla() {
        return actual == null ? null : actual.client().gui.screen();
    }

    /** Una orden, como la escribiría quien juega. */
    public void ejecutar(String linea) {
        String orden = linea.strip();
        if (orden.isEmpty() || orden.startsWith("#")) {
            return;
        }
        salida.accept("> " + orden);
        String[] partes = orden.split(" ", 2);
        String argumento = partes.length > 1 ? partes[1].strip() : "";
        if (partes[0].equals("player")) {
            actual = jugadores.computeIfAbsent(argumento, this::entrar);
            return;
        }
        if (partes[0].equals("tick")) {
            for (int i = Integer.parseInt(argumento); i > 0; i--) {
                mundo.tick();
            }
            return;
        }
        if (partes[0].equals("break")) {
            mundo.removeBlock(MESA);
            return;
        }
        if (partes[0].equals("tabs")) {
            CreativeModeTabEvents.outputs().forEach((pestana, objetos) -> salida.accept(pestana + ": " + objetos));
            return;
        }
        if (actual == null) {
            salida.accept("no player: type 'player NAME'");
            return;
        }
        actual.client().run(() -> comoJugador(partes[0], argumento));
    }

    private ServerPlayer entrar(String nombre) {
        // Unlike the game, which runs one client per process, each player here gets a Minecraft
        // instance of its own, with a 480 by 270 window.
        ServerPlayer jugador = new ServerPlayer(mundo, nombre, new Minecraft(480, 270, salida));
        jugador.setPos(1.5, 64, 0.5);
        servidor.getPlayerList().join(jugador);
        salida.accept(nombre + " joins the world");
        return jugador;
    }

    private void comoJugador(String orden, String argumento) {
        Screen pantalla = actual.client().gui.screen();
        switch (orden) {
            case "use" -> {
                BlockState mesa = mundo.getBlockState(MESA);
                if (mesa == null) {
                    salida.accept("there is no table");
                } else {
                    mesa.useWithoutItem(mundo, actual, MESA);
                }
            }
            case "away" -> actual.setPos(30.5, 64, 0.5);
            case "back" -> actual.setPos(1.5, 64, 0.5);
            case "leave" -> {
                servidor.getPlayerList().leave(actual);
                jugadores.values().remove(actual);
                salida.accept(actual.getName().getString() + " leaves the world");
                actual = null;
            }
            case "screen" -> imprimir(pantalla);
            case "esc" -> {
                if (pantalla != null) {
                    pantalla.onClose();
                }
            }
            case "click" -> pulsar(pantalla, argumento);
            case "card" -> {
                if (pantalla instanceof MesaMusScreen mesa) {
                    int[] centro = mesa.centroDeMiCarta(Integer.parseInt(argumento));
                    mesa.mouseClicked(new MouseButtonEvent(centro[0], centro[1], 1), false);
                } else {
                    salida.accept("no table screen");
                }
            }
            default -> salida.accept("unknown command: " + orden);
        }
    }

    /** Clic izquierdo en el centro del primer botón cuya etiqueta empieza por el texto. */
    private void pulsar(Screen pantalla, String texto) {
        Button boton = pantalla == null ? null : pantalla.children().stream()
                .filter(b -> b.getMessage().getString().startsWith(texto)).findFirst().orElse(null);
        if (boton == null) {
            salida.accept("no button " + texto);
        } else if (!pantalla.mouseClicked(new MouseButtonEvent(boton.getX() + boton.getWidth() / 2.0,
                boton.getY() + boton.getHeight() / 2.0, 0), false)) {
            salida.accept("(" + boton.getMessage().getString() + ") is inactive");
        }
    }

    /** Lo pintado, en líneas de arriba abajo y de izquierda a derecha. */
    private void imprimir(Screen pantalla) {
        if (pantalla == null) {
            salida.accept("no screen");
            return;
        }
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        // The game passes the cursor's position each frame, but here it is -1, -1, outside the
        // window, so no widget counts as hovered in the printed frame.
        pantalla.extractBackground(g, -1, -1, 0);
        pantalla.extractRenderState(g, -1, -1, 0);
        Map<Integer, List<GuiGraphicsExtractor.DrawnText>> filas = new TreeMap<>();
        for (GuiGraphicsExtractor.DrawnText texto : g.texts()) {
            filas.computeIfAbsent(Math.round(texto.y()), y -> new ArrayList<>()).add(texto);
        }
        for (List<GuiGraphicsExtractor.DrawnText> fila : filas.values()) {
            fila.sort(Comparator.comparingDouble(GuiGraphicsExtractor.DrawnText::x));
            List<String> textos = new ArrayList<>();
            fila.forEach(texto -> textos.add(texto.text()));
            salida.accept("  " + String.join("   ", textos));
        }
    }
}
