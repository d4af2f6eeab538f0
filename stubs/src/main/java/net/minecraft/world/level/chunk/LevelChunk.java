// Stand-in for Minecraft 1.21.1 (Mojang names): a chunk column: its sections, block entities and their tickers.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos chunkPos;
    private final LevelChunkSection[] sections;
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Ticker> tickersInLevel = new HashMap<>();

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.chunkPos = pos;
        this.sections = new LevelChunkSection[level.dimensionType().height() >> 4];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos getPos() { return chunkPos; }
    public LevelChunkSection[] getSections() { return sections; }
    public int getSectionYFromSectionIndex(int index) { return (level.dimensionType().minY() >> 4) + index; }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }

    /**
     * A y outside the sections indexes past the array and throws here; vanilla returns air.
     */
    public BlockState getBlockState(BlockPos pos) {
        return sections[level.getSectionIndex(pos.getY())].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    /** Vanilla's setBlockState: swaps the state, runs onRemove on the server, creates or updates the block entity. */
    @Nullable public BlockState setBlockState(BlockPos pos, BlockState state) {
        BlockState old = sections[level.getSectionIndex(pos.getY())].setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
        if (old == state) return null;
        if (!level.isClientSide) old.onRemove(level, pos, state, false);
        else if (old.hasBlockEntity() && (!old.is(state.getBlock()) || !state.hasBlockEntity())) removeBlockEntity(pos);
        // Vanilla returns null at this point if onRemove left a different block, and then calls
        // onPlace on the server; neither happens in this stub.
        if (state.hasBlockEntity()) {
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity != null && !blockEntity.getType().isValid(state)) {
                removeBlockEntity(pos);
                blockEntity = null;
            }
            if (blockEntity == null) {
                blockEntity = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (blockEntity == null) return old;
                blockEntity.setLevel(level);
                blockEntity.clearRemoved();
                blockEntities.put(pos, blockEntity);
            } else {
                blockEntity.setBlockState(state);
            }
            updateBlockEntityTicker(blockEntity);
        }
        return old;
    }

    @Nullable public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = blockEntities.remove(pos);
        if (blockEntity != null) blockEntity.setRemoved();
        Ticker bound = tickersInLevel.remove(pos);
        if (bound != null) bound.ticker = null;
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void updateBlockEntityTicker(T blockEntity) {
        BlockEntityTicker<T> ticker = blockEntity.getBlockState().getTicker(level, (BlockEntityType<T>) blockEntity.getType());
        Ticker bound = tickersInLevel.get(blockEntity.getBlockPos());
        if (bound == null && ticker != null) {
            tickersInLevel.put(blockEntity.getBlockPos(), bound = new Ticker());
            level.addBlockEntityTicker(bound);
        }
        if (bound != null) {
            bound.blockEntity = blockEntity;
            bound.ticker = (BlockEntityTicker<BlockEntity>) ticker;
        }
    }

    /** A block entity's entry in the level's tick list: rebound when its state changes, removed with it. */
    private class Ticker implements TickingBlockEntity {
        private BlockEntity blockEntity;
        @Nullable private BlockEntityTicker<BlockEntity> ticker;

        @Override public void tick() {
            BlockPos pos = blockEntity.getBlockPos();
            BlockState state = getBlockState(pos);
            if (blockEntity.getType().isValid(state)) ticker.tick(level, pos, state, blockEntity);
        }

        @Override public boolean isRemoved() { return ticker == null || blockEntity.isRemoved(); }
        @Override public BlockPos getPos() { return blockEntity.getBlockPos(); }
    }
}
