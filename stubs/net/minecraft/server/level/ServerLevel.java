/* Plain stand-in for the host (Minecraft), not the real thing: only the members the Mus mod calls. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A world: its blocks, their block entities and tickers; sounds go to the host's log. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Consumer<String> log;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, Runnable> tickers = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, Consumer<String> log) {
        this.server = server;
        this.log = log;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public BlockState getBlockState(BlockPos pos) {
        // An empty position gives null here; the host gives the air state.
        return blocks.get(pos);
    }

    /** Places a block; an entity block gets its block entity and ticker from the block itself. */
    public void setBlock(BlockPos pos, BlockState state) {
        // The block entity is always replaced here, even when the new state is of the same block;
        // in that case the host keeps the old one.
        removeBlock(pos);
        blocks.put(pos, state);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntity entity = entityBlock.newBlockEntity(pos, state);
            entity.setLevel(this);
            blockEntities.put(pos, entity);
            Runnable ticker = tickerOf(entityBlock, state, entity);
            if (ticker != null) {
                tickers.put(pos, ticker);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> Runnable tickerOf(EntityBlock block, BlockState state, T entity) {
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) entity.getType());
        return ticker == null ? null : () -> ticker.tick(this, entity.getBlockPos(), state, entity);
    }

    public void removeBlock(BlockPos pos) {
        blocks.remove(pos);
        tickers.remove(pos);
        BlockEntity entity = blockEntities.remove(pos);
        if (entity != null) {
            entity.setRemoved();
        }
    }

    /** One server tick: every block entity's ticker runs once. */
    public void tick() {
        new ArrayList<>(tickers.values()).forEach(Runnable::run);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // This only logs the id; the host plays the sound to nearby players other than except, at
        // the given volume and pitch.
        log.accept("[sound] " + sound.location());
    }
}
