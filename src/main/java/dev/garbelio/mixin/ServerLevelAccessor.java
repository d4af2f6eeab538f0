/*
 * Mixed into ServerLevel to expose the private members needed to run extra world ticks by hand.
 * These are the time tick, the weather cycle, single block and fluid ticks, the block-event queue
 * and the handlingTick flag.
 */
package dev.garbelio.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Access to the private members the time-lapse tick reproduces. */
@Mixin(ServerLevel.class)
public interface ServerLevelAccessor {
    @Invoker("tickTime")
    void garbelio$tickTime();

    @Invoker("advanceWeatherCycle")
    void garbelio$advanceWeatherCycle();

    @Invoker("tickBlock")
    void garbelio$tickBlock(BlockPos pos, Block block);

    @Invoker("tickFluid")
    void garbelio$tickFluid(BlockPos pos, Fluid fluid);

    @Invoker("runBlockEvents")
    void garbelio$runBlockEvents();

    /**
     * Generated as a setter because it takes one value and returns nothing.
     */
    @Accessor("handlingTick")
    void garbelio$setHandlingTick(boolean handling);
}
