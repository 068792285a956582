/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.core;

/** A registered value, reached through value(). */
public record Holder<T>(T value) {
}
