package dev.garbelio.content;

import dev.garbelio.client.ClientHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * State for the telescope. The aim is client-local - {@link #clientTick()} reads it from
 * {@link ClientHooks} and eases the eyepiece toward it every tick, so the tube glides
 * instead of snapping.
 */
public final class TelescopeBlockEntity extends BlockEntity {
    public static final float REST_PITCH = -52.0F;

    /** Eased eyepiece rotation, client-only, degrees. */
    public float yaw;
    public float pitch;

    /** The rotation at the previous tick, for interpolation. */
    public float prevYaw;
    public float prevPitch;
    private boolean initialised;

    public TelescopeBlockEntity(BlockPos pos, BlockState state) {
        // The block entity type must already be registered before any telescope block entity is
        // created.
        super(GarbelioBlocks.TELESCOPE_BE.get(), pos, state);
    }

    /** Client ticker: eases toward the client's aim, or toward the block's facing at rest. */
    public void clientTick() {
        // The previous values are kept before updating, so rendering can interpolate between prev
        // and current with the partial tick.
        prevYaw = yaw;
        prevPitch = pitch;
        float targetYaw = getBlockState().getValue(TelescopeBlock.FACING).toYRot();
        float targetPitch = REST_PITCH;
        // The dist check means ClientHooks is only called on the client. A null aim keeps the rest
        // target: the block's facing and REST_PITCH.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            float[] aim = ClientHooks.telescopeAim(worldPosition);
            if (aim != null) {
                targetYaw = aim[0];
                targetPitch = aim[1];
            }
        }
        if (!initialised) {
            // the first tick snaps straight to the target, so there is no swing-in
            initialised = true;
            prevYaw = yaw = targetYaw;
            prevPitch = pitch = targetPitch;
            return;
        }
        // exponential easing: strong start, soft arrival
        yaw += Mth.wrapDegrees(targetYaw - yaw) * 0.3F;
        // Pitch is not wrapped, so its targets are taken as plain degrees with no wrap-around.
        pitch += (targetPitch - pitch) * 0.3F;
    }
}
