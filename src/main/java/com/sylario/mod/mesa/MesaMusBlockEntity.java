/*
 * Holds one SesionMus per placed table, built with the table's position, and advances it on server
 * ticks. When the block entity is removed on a server level, the session's cerrarTodo runs so the
 * game can wind it down.
 */
package com.sylario.mod.mesa;

import com.sylario.mod.MusRegistro;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Guarda la partida de una mesa del mundo y la mueve en cada tick. */
public class MesaMusBlockEntity extends BlockEntity {
    private final SesionMus sesion;

    public MesaMusBlockEntity(BlockPos posicion, BlockState estado) {
        super(MusRegistro.MESA_MUS_BLOCK_ENTITY, posicion, estado);
        this.sesion = new SesionMus(posicion);
    }

    public SesionMus getSesion() {
        return sesion;
    }

    /**
     * Client levels are skipped, so the session only moves on the server.
     */
    public static void tickServidor(Level mundo, BlockPos posicion, BlockState estado, MesaMusBlockEntity mesa) {
        if (mundo instanceof ServerLevel servidor) {
            mesa.sesion.tick(servidor);
        }
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // On a client level removal does nothing beyond the base class.
        if (getLevel() instanceof ServerLevel servidor) {
            sesion.cerrarTodo(servidor);
        }
    }
}
