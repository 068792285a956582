/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
}
