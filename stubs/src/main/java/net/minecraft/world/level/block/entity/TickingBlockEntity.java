// Stand-in for Minecraft 1.21.1 (Mojang names): an entry of the level's block entity tick list.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public interface TickingBlockEntity {
    void tick();

    boolean isRemoved();

    BlockPos getPos();
}
