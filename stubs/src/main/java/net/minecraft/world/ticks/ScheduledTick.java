// Stand-in for Minecraft 1.21.1 (Mojang names): a tick scheduled for a type (block, fluid) at a position. All ticks
// here have the normal priority, so the record has none.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public record ScheduledTick<T>(T type, BlockPos pos, long triggerTick, long subTickOrder) {
}
