// Stand-in for Minecraft 1.21.1 (Mojang names): a 16x16x16 cube of block states (no palette: a plain array, null = all air).
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private BlockState[] states;
    private short tickingBlockCount;

    public BlockState getBlockState(int x, int y, int z) { return states == null ? Blocks.AIR.defaultBlockState() : states[y << 8 | z << 4 | x]; }

    /** Sets a state and returns the previous one. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        if (states == null) {
            if (state.isAir()) return state;
            Arrays.fill(states = new BlockState[4096], Blocks.AIR.defaultBlockState());
        }
        BlockState old = states[y << 8 | z << 4 | x];
        states[y << 8 | z << 4 | x] = state;
        if (old.isRandomlyTicking()) tickingBlockCount--;
        if (state.isRandomlyTicking()) tickingBlockCount++;
        return old;
    }

    public boolean isRandomlyTicking() { return tickingBlockCount > 0; }
}
