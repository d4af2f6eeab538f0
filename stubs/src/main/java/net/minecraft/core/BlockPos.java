// Stand-in for Minecraft 1.21.1 (Mojang names): an immutable block position.
package net.minecraft.core;

import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos containing(double x, double y, double z) { return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z)); }

    /**
     * Always builds a new position, even for a zero offset, where the game's method returns this.
     */
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(getX() + dx, getY() + dy, getZ() + dz); }
    public BlockPos above() { return above(1); }
    public BlockPos above(int distance) { return relative(Direction.UP, distance); }
    public BlockPos below() { return relative(Direction.DOWN, 1); }
    public BlockPos north() { return north(1); }
    public BlockPos north(int distance) { return relative(Direction.NORTH, distance); }
    public BlockPos south() { return relative(Direction.SOUTH, 1); }
    public BlockPos west() { return relative(Direction.WEST, 1); }
    public BlockPos east() { return relative(Direction.EAST, 1); }
    public BlockPos relative(Direction direction) { return relative(direction, 1); }

    public BlockPos relative(Direction direction, int distance) {
        return offset(direction.getStepX() * distance, direction.getStepY() * distance, direction.getStepZ() * distance);
    }
}
