/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public final class CreativeModeTabs {
    public static final Identifier FUNCTIONAL_BLOCKS = Identifier.fromNamespaceAndPath("minecraft", "functional_blocks");
    public static final Identifier TOOLS_AND_UTILITIES =
            Identifier.fromNamespaceAndPath("minecraft", "tools_and_utilities");

    private CreativeModeTabs() {}
}
