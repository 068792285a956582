/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * What a screen draws in one frame. Texts are kept with their place after the pose's transform;
 * a texture must exist on the class path; fills and outlines draw nothing.
 */
public class GuiGraphicsExtractor {
    public record DrawnText(float x, float y, String text) {}

    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<DrawnText> texts = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    public List<DrawnText> texts() {
        return texts;
    }

    /**
     * The pipeline, position, UV and size arguments are all ignored and nothing is drawn, where
     * the game draws that region of the texture.
     */
    public void blit(RenderPipelines pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
        String path = "/assets/" + texture.namespace() + "/" + texture.path();
        if (GuiGraphicsExtractor.class.getResource(path) == null) {
            throw new IllegalStateException("Missing texture " + texture);
        }
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    /**
     * Colour and shadow are ignored and no glyphs are drawn, unlike the game. Only the string and
     * its position after the pose transform are kept.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        texts.add(new DrawnText(at.x, at.y, text));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.text(), x, y, color, shadow);
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.split(text, width)) {
            text(font, line, x, y, color, false);
            y += font.lineHeight;
        }
    }
}
