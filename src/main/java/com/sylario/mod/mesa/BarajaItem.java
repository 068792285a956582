package com.sylario.mod.mesa;

import net.minecraft.world.item.Item;

/** La baraja como objeto del inventario. */
public class BarajaItem extends Item {
    public BarajaItem(Properties propiedades) {
        super(propiedades);
    }
}
