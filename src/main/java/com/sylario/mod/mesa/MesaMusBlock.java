package com.sylario.mod.mesa;

import com.sylario.mod.MusRegistro;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** El bloque de la mesa: guarda su partida y la abre a quien la usa. */
public class MesaMusBlock extends Block implements EntityBlock {

    public MesaMusBlock(Properties propiedades) {
        super(propiedades);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos posicion, BlockState estado) {
        return new MesaMusBlockEntity(posicion, estado);
    }

    /** Solo la mesa de mus late, y con ella su sesión. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level mundo, BlockState estado,
                                                                  BlockEntityType<T> tipo) {
        if (tipo != MusRegistro.MESA_MUS_BLOCK_ENTITY) {
            return null;
        }
        BlockEntityTicker<MesaMusBlockEntity> ticker = MesaMusBlockEntity::tickServidor;
        return (BlockEntityTicker<T>) ticker;
    }

    /** Clic derecho con la mano vacía: se abre la mesa (y se sienta si hay sitio). */
    @Override
    protected InteractionResult useWithoutItem(BlockState estado, Level mundo, BlockPos posicion,
                                               Player jugador) {
        if (jugador instanceof ServerPlayer servidor
                && mundo.getBlockEntity(posicion) instanceof MesaMusBlockEntity mesa) {
            mesa.getSesion().abrir(servidor);
        }
        return InteractionResult.SUCCESS;
    }
}
