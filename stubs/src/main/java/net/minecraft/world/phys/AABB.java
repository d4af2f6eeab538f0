// Stand-in for Minecraft 1.21.1 (Mojang names): an axis-aligned box, with ray clipping.
package net.minecraft.world.phys;

import java.util.Arrays;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public boolean contains(double x, double y, double z) { return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ; }

    /** Where the segment from..to first enters one of the boxes (block-relative, placed at pos) through a face, if it does. */
    @Nullable public static BlockHitResult clip(Iterable<AABB> boxes, Vec3 from, Vec3 to, BlockPos pos) {
        double[] o = {from.x - pos.getX(), from.y - pos.getY(), from.z - pos.getZ()}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double best = 1.0;
        Direction face = null;
        for (AABB b : boxes) {
            double[] min = {b.minX, b.minY, b.minZ}, max = {b.maxX, b.maxY, b.maxZ};
            double enter = 0.0, exit = 1.0;
            int axis = -1;
            for (int i = 0; i < 3; i++) {
                if (d[i] == 0.0) {
                    if (o[i] < min[i] || o[i] > max[i]) exit = -1.0;
                    continue;
                }
                double t1 = (min[i] - o[i]) / d[i], t2 = (max[i] - o[i]) / d[i];
                if (Math.min(t1, t2) > enter) {
                    enter = Math.min(t1, t2);
                    axis = i;
                }
                exit = Math.min(exit, Math.max(t1, t2));
            }
            if (axis >= 0 && enter <= exit && enter < best) {
                best = enter;
                face = new Direction[] {Direction.WEST, Direction.DOWN, Direction.NORTH, Direction.EAST, Direction.UP, Direction.SOUTH}[axis + (d[axis] > 0 ? 0 : 3)];
            }
        }
        return face == null ? null : new BlockHitResult(from.add(best * d[0], best * d[1], best * d[2]), face, pos, false);
    }

    @Override public boolean equals(Object o) {
        // Bounds are compared with ==, so 0.0 and -0.0 count as equal and NaN never does.
        // Minecraft compares each bound with Double.compare instead.
        return o instanceof AABB b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
    }

    @Override public int hashCode() { return Arrays.hashCode(new double[] {minX, minY, minZ, maxX, maxY, maxZ}); }
}
