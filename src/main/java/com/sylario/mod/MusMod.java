package com.sylario.mod;

import com.sylario.mod.red.MusRed;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Punto de entrada del mod para Fabric.
 * Da de alta los registros y la red del mod.
 */
public class MusMod implements ModInitializer {
    public static final String MOD_ID = "mus";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Touching MusRegistro runs its static fields, and that is what registers the block, items
        // and block entity type.
        MusRegistro.inicializar();
        MusRed.inicializar();
        LOGGER.info("Mus Table ready. Let's play!");
    }

    /** Atajo para fabricar identificadores del mod (mus:algo). */
    public static Identifier id(String ruta) {
        // Every id goes in the "mus" namespace, e.g. id("baraja") gives mus:baraja.
        return Identifier.fromNamespaceAndPath(MOD_ID, ruta);
    }
}
