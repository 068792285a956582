/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.client.input;

/** A mouse click: 0 is the left button, 1 the right. */
public record MouseButtonEvent(double x, double y, int button) {
}
