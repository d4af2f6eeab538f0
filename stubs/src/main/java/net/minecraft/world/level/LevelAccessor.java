// Stand-in for Minecraft 1.21.1 (Mojang names): what levels offer to blocks and events.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.ticks.LevelTicks;
import net.minecraft.world.ticks.ScheduledTick;

public interface LevelAccessor extends BlockGetter, LevelTimeAccess {
    boolean isClientSide();

    @Nullable MinecraftServer getServer();

    LevelData getLevelData();

    LevelTicks<Block> getBlockTicks();

    LevelTicks<Fluid> getFluidTicks();

    long nextSubTickCount();

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    @Override default long dayTime() { return getLevelData().getDayTime(); }

    /**
     * No tick priority is set, while vanilla gives each scheduled tick NORMAL priority, which
     * orders ticks due together.
     */
    default void scheduleTick(BlockPos pos, Block block, int delay) {
        getBlockTicks().schedule(new ScheduledTick<>(block, pos, getLevelData().getGameTime() + delay, nextSubTickCount()));
    }
}
