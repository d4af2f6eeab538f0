// Stand-in for Minecraft 1.21.1 (Mojang names): a block shape, kept as a list of boxes in block units (0..1).
package net.minecraft.world.phys.shapes;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.*;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = boxes; }

    public boolean isEmpty() { return boxes.isEmpty(); }

    public List<AABB> toAabbs() { return boxes; }

    /** The ray from..to against this shape placed at pos; a start inside the shape hits at once. */
    @Nullable public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        Vec3 delta = to.subtract(from);
        if (isEmpty() || delta.lengthSqr() < 1.0E-7) return null;
        Vec3 start = from.add(delta.scale(0.001));
        for (AABB b : boxes) {
            if (b.contains(start.x - pos.getX(), start.y - pos.getY(), start.z - pos.getZ()))
                return new BlockHitResult(start, Direction.getNearest(delta.x, delta.y, delta.z).getOpposite(), pos, true);
        }
        return AABB.clip(boxes, from, to, pos);
    }
}
