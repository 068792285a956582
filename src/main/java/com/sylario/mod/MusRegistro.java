/*
 * Registers the table block, its block item, the deck item and the table's block entity type as
 * static fields, then adds both items to creative tabs. Static initializers run in field order
 * when the class first loads, so the block is registered before the item and block entity type
 * that refer to it. Calling inicializar() loads the class and so runs every registration; MusMod
 * calls it before setting up the network.
 */
package com.sylario.mod;

import com.sylario.mod.mesa.BarajaItem;
import com.sylario.mod.mesa.MesaMusBlock;
import com.sylario.mod.mesa.MesaMusBlockEntity;

import java.util.Set;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/**
 * Alta de todos los objetos del mod en los registros: bloques, objetos
 * y sus entradas.
 */
public final class MusRegistro {
    private MusRegistro() {}

    // --- La mesa de Mus ---
    public static final ResourceKey<Block> MESA_MUS_KEY =
            ResourceKey.create(Registries.BLOCK, MusMod.id("mesa_mus"));
    /**
     * The properties get the same key used to register the block, which the game expects;
     * noOcclusion lets neighbouring faces render around the table.
     */
    public static final Block MESA_MUS = Registry.register(
            BuiltInRegistries.BLOCK,
            MESA_MUS_KEY,
            new MesaMusBlock(BlockBehaviour.Properties.of()
                    .setId(MESA_MUS_KEY)
                    .mapColor(MapColor.COLOR_GREEN)
                    .strength(2.5f)
                    .sound(SoundType.WOOD)
                    .noOcclusion()
                    .ignitedByLava()));

    /**
     * Uses MESA_MUS, so it must stay below that field; useBlockDescriptionPrefix gives the item
     * the block's translation key.
     */
    public static final Item MESA_MUS_ITEM =
            registrarItem("mesa_mus", key -> new BlockItem(MESA_MUS,
                    new Item.Properties().setId(key).useBlockDescriptionPrefix()));

    // --- La baraja ---
    public static final Item BARAJA =
            registrarItem("baraja", key -> new BarajaItem(new Item.Properties()
                    .setId(key).stacksTo(1)));

    // --- La partida de una mesa viva en el mundo ---
    public static final BlockEntityType<MesaMusBlockEntity> MESA_MUS_BLOCK_ENTITY =
            Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE,
                    MusMod.id("mesa_mus"),
                    new BlockEntityType<>(MesaMusBlockEntity::new, Set.of(MESA_MUS)));

    /**
     * Builds the key once and hands it to both the factory and the registry, so the item's own id
     * matches its registry entry, e.g. "baraja" becomes mus:baraja.
     */
    private static Item registrarItem(String nombre, FabricaItem fabrica) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, MusMod.id(nombre));
        return Registry.register(BuiltInRegistries.ITEM, key, fabrica.crear(key));
    }

    /**
     * The listeners add each item to its tab when that tab's contents are built.
     */
    public static void inicializar() {
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS)
                .register(salida -> salida.accept(MESA_MUS_ITEM));
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)
                .register(salida -> salida.accept(BARAJA));
    }

    /** Interfaz de fábrica: un objeto necesita su clave al crearse. */
    private interface FabricaItem {
        /**
         * The key is passed in because Item.Properties needs setId before the item is built.
         */
        Item crear(ResourceKey<Item> clave);
    }
}
