/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.world.level.material;

public record MapColor(int color) {
    public static final MapColor COLOR_GREEN = new MapColor(0x667f33);
}
