// Stand-in for Minecraft 1.21.1 (Mojang names): a living entity: health, head rotation, held items and sleeping in a bed.
package net.minecraft.world.entity;

import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    public float yHeadRot;
    public float yHeadRotO;
    /**
     * Health is fixed at 20 in this stub, unlike vanilla's synced health that damage lowers.
     * isDeadOrDying is therefore always false, and isAlive depends only on removal.
     */
    private final float health = 20.0F;
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    @Nullable private BlockPos sleepingPos;

    protected LivingEntity(Level level) { super(level); }

    @Override public void tick() {
        super.tick();
        if (!level().isClientSide && isSleeping() && getBedOrientation() == null) stopSleeping();
    }

    @Override public void baseTick() {
        super.baseTick();
        yHeadRotO = yHeadRot;
    }

    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float yHeadRot) { this.yHeadRot = yHeadRot; }

    public boolean isDeadOrDying() { return health <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && !isDeadOrDying(); }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }

    public Optional<BlockPos> getSleepingPos() { return Optional.ofNullable(sleepingPos); }
    public boolean isSleeping() { return sleepingPos != null; }

    /** The way the bed slept in faces, or null. */
    @Nullable public Direction getBedOrientation() {
        return getSleepingPos().map(pos -> level().getBlockState(pos)).filter(state -> state.getBlock() instanceof BedBlock)
                .map(state -> state.getValue(BedBlock.FACING)).orElse(null);
    }

    /** Lies down in the bed at pos: marks it occupied and moves onto it. */
    public void startSleeping(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        if (state.getBlock() instanceof BedBlock) level().setBlock(pos, state.setValue(BedBlock.OCCUPIED, true), 3);
        setPose(Pose.SLEEPING);
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
        sleepingPos = pos;
    }

    /** Gets up: frees the bed and stands beside it, facing it. */
    public void stopSleeping() {
        Direction facing = getBedOrientation();
        if (facing != null) {
            BlockState state = level().getBlockState(sleepingPos);
            level().setBlock(sleepingPos, state.setValue(BedBlock.OCCUPIED, false), 3);
            Vec3 stand = standUpPosition(sleepingPos, facing);
            Vec3 toBed = Vec3.atBottomCenterOf(sleepingPos).subtract(stand);
            setPos(stand.x, stand.y, stand.z);
            setYRot(Mth.wrapDegrees((float) (Math.atan2(toBed.z, toBed.x) * 180.0 / Math.PI) - 90.0F));
            setXRot(0.0F);
        }
        setPose(Pose.STANDING);
        sleepingPos = null;
    }

    /** A free spot next to the bed (beside the head, then the foot), else on top of it. */
    private Vec3 standUpPosition(BlockPos head, Direction facing) {
        for (BlockPos part : new BlockPos[] {head, head.relative(facing.getOpposite())}) {
            for (Direction side : new Direction[] {facing.getClockWise(), facing.getClockWise().getOpposite()}) {
                BlockPos spot = part.relative(side);
                // Unlike vanilla's bed search, which looks for a safe dismount spot with a floor,
                // this stub counts a spot as free when the spot and the block above it both have
                // empty collision shapes. It tries only the two sides of the head and then the two
                // sides of the foot.
                if (level().getBlockState(spot).getCollisionShape(level(), spot).isEmpty()
                        && level().getBlockState(spot.above()).getCollisionShape(level(), spot.above()).isEmpty())
                    return Vec3.atBottomCenterOf(spot);
            }
        }
        return Vec3.atBottomCenterOf(head).add(0.0, 1.1, 0.0);
    }
}
