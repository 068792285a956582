/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Font font;
    protected Minecraft minecraft;
    private final List<Button> buttons = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Called when the screen is shown, and again on a resize. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        buttons.clear();
        init();
    }

    protected <T extends Button> T addRenderableWidget(T button) {
        buttons.add(button);
        return button;
    }

    public List<Button> children() {
        return List.copyOf(buttons);
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    /** Called when the screen stops showing. */
    public void removed() {
    }

    public boolean isPauseScreen() {
        return true;
    }

    /** A left click presses the active button under it. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only left clicks reach buttons here; the host's screen passes clicks of every mouse
        // button to its child widgets, and each widget decides which buttons it answers.
        if (event.button() != 0) {
            return false;
        }
        for (Button button : children()) {
            if (button.active && button.isMouseOver(event.x(), event.y())) {
                button.onPress();
                return true;
            }
        }
        return false;
    }

    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Only buttons are drawn here; the host's screen draws every renderable widget it was
        // given.
        for (Button button : buttons) {
            button.extractRenderState(g, font);
        }
    }
}
