/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.util;

/** One line of laid-out text. */
public record FormattedCharSequence(String text) {
}
