/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** One player's game client: its screen, font and sounds; what it shows goes to the host's log. */
public class Minecraft {
    private static Minecraft current;

    public final Gui gui = new Gui();
    public final Font font = new Font();
    /** This client's player on the server (the stand-in has no separate client-side player). */
    public ServerPlayer player;
    private final int width;
    private final int height;
    private final Consumer<String> log;
    private final SoundManager soundManager = new SoundManager();

    public Minecraft(int width, int height, Consumer<String> log) {
        this.width = width;
        this.height = height;
        this.log = log;
    }

    /** The client acting now. */
    public static Minecraft getInstance() {
        return current;
    }

    /** Runs an action as this client, as the current one. */
    public void run(Runnable action) {
        Minecraft before = current;
        current = this;
        try {
            action.run();
        } finally {
            current = before;
        }
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** Shows a chat or action-bar line, with its colour when it has one. */
    public void show(String where, Component message) {
        String color = message.getColor() == null ? "" : " (" + message.getColor().name().toLowerCase() + ")";
        log.accept("[" + name() + " " + where + "] " + message.getString() + color);
    }

    private String name() {
        return player == null ? "?" : player.getName().getString();
    }

    public final class Gui {
        private Screen screen;

        public Screen screen() {
            return screen;
        }

        /** The old screen is removed, the new one initialised at the window's size. */
        public void setScreen(Screen next) {
            Screen old = screen;
            screen = next;
            if (old != null) {
                old.removed();
            }
            if (next != null) {
                next.init(Minecraft.this, width, height);
                log.accept("[" + name() + " screen] opened " + next.getTitle().getString());
            } else if (old != null) {
                log.accept("[" + name() + " screen] closed");
            }
        }
    }

    public final class SoundManager {
        public void play(SimpleSoundInstance sound) {
            log.accept("[" + name() + " sound] " + sound.sound().location());
        }
    }
}
