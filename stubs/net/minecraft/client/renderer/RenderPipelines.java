/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.client.renderer;

public enum RenderPipelines {
    GUI_TEXTURED
}
