// Stand-in for Minecraft 1.21.1 (Mojang names): read access to blocks, and ray clipping through them.
package net.minecraft.world.level;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    @Nullable BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    /** The first block shape along the ray (the stand-in has no fluids), or a miss at its end: vanilla's voxel walk. */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        if (!from.equals(to)) {
            double ex = Mth.lerp(-1.0E-7, to.x, from.x), ey = Mth.lerp(-1.0E-7, to.y, from.y), ez = Mth.lerp(-1.0E-7, to.z, from.z);
            double sx = Mth.lerp(-1.0E-7, from.x, to.x), sy = Mth.lerp(-1.0E-7, from.y, to.y), sz = Mth.lerp(-1.0E-7, from.z, to.z);
            int x = Mth.floor(sx), y = Mth.floor(sy), z = Mth.floor(sz);
            double dx = ex - sx, dy = ey - sy, dz = ez - sz;
            int stepX = Mth.sign(dx), stepY = Mth.sign(dy), stepZ = Mth.sign(dz);
            double tx = stepX == 0 ? Double.MAX_VALUE : stepX / dx, ty = stepY == 0 ? Double.MAX_VALUE : stepY / dy, tz = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
            double nx = tx * (stepX > 0 ? 1.0 - Mth.frac(sx) : Mth.frac(sx));
            double ny = ty * (stepY > 0 ? 1.0 - Mth.frac(sy) : Mth.frac(sy));
            double nz = tz * (stepZ > 0 ? 1.0 - Mth.frac(sz) : Mth.frac(sz));
            while (true) {
                BlockPos pos = new BlockPos(x, y, z);
                // The shape's hit is returned as it is, while vanilla's
                // clipWithInteractionOverride may also let the block's interaction shape change
                // the reported face.
                BlockHitResult hit = context.getBlockShape(getBlockState(pos), this, pos).clip(from, to, pos);
                if (hit != null) return hit;
                if (nx > 1.0 && ny > 1.0 && nz > 1.0) break;
                if (nx < ny && nx < nz) {
                    x += stepX;
                    nx += tx;
                } else if (ny < nz) {
                    y += stepY;
                    ny += ty;
                } else {
                    z += stepZ;
                    nz += tz;
                }
            }
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getNearest(back.x, back.y, back.z), BlockPos.containing(to.x, to.y, to.z));
    }
}
