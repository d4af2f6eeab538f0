// Stand-in for Minecraft 1.21.1 (Mojang names): the spawner's block entity; its tickers run the BaseSpawner.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    private final BaseSpawner spawner = new BaseSpawner() {
        @Override public void broadcastEvent(Level level, BlockPos pos, int eventId) { level.blockEvent(pos, Blocks.SPAWNER, eventId, 0); }
    };

    public SpawnerBlockEntity(BlockPos pos, BlockState blockState) { super(BlockEntityType.MOB_SPAWNER, pos, blockState); }

    public static void clientTick(Level level, BlockPos pos, BlockState state, SpawnerBlockEntity blockEntity) {
        blockEntity.spawner.clientTick(level, pos);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SpawnerBlockEntity blockEntity) {
        blockEntity.spawner.serverTick((ServerLevel) level, pos);
    }

    @Override public boolean triggerEvent(int id, int type) { return spawner.onEventTriggered(level, id); }

    public BaseSpawner getSpawner() { return spawner; }
}
