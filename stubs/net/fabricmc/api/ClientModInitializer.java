/* Plain stand-in for the host (Fabric API), not the real thing: only the members the Mus mod calls. */
package net.fabricmc.api;

/** A mod's client entry point, named under "client" in fabric.mod.json. */
public interface ClientModInitializer {
    void onInitializeClient();
}
