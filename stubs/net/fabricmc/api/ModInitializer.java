/* Plain stand-in for the host (Fabric API), not the real thing: only the members the Mus mod calls. */
package net.fabricmc.api;

/** A mod's main entry point, named under "main" in fabric.mod.json. */
public interface ModInitializer {
    void onInitialize();
}
