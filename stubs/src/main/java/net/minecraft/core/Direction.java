// Stand-in for Minecraft 1.21.1 (Mojang names): the six block faces with their steps and rotations.
package net.minecraft.core;

import java.util.Locale;
import net.minecraft.util.Mth;

public enum Direction {
    DOWN(1, -1, 0, -1, 0), UP(0, -1, 0, 1, 0), NORTH(3, 2, 0, 0, -1), SOUTH(2, 0, 0, 0, 1), WEST(5, 1, -1, 0, 0), EAST(4, 3, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int oppositeIndex;
    private final int data2d;
    private final int stepX, stepY, stepZ;

    Direction(int oppositeIndex, int data2d, int stepX, int stepY, int stepZ) {
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public Direction getOpposite() { return values()[oppositeIndex]; }
    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }
    @Override public String toString() { return name().toLowerCase(Locale.ROOT); }
    public float toYRot() { return (data2d & 3) * 90; }
    /**
     * For UP and DOWN, data2d is -1, so this gives SOUTH; the game throws IllegalStateException
     * for vertical directions instead.
     */
    public Direction getClockWise() { return BY_2D[data2d + 1 & 3]; }
    public static Direction fromYRot(double angle) { return BY_2D[Mth.floor(angle / 90.0 + 0.5) & 3]; }

    /** The direction closest to the vector (NORTH for a zero vector). */
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        double max = Double.MIN_VALUE;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > max) {
                max = dot;
                best = d;
            }
        }
        return best;
    }
}
