package dev.garbelio.mixin;

import dev.garbelio.sleep.SleepOverlay;
import dev.garbelio.telescope.TelescopeView;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Sleep sky camera and telescope view, applied at the end of Camera.setup. */
@Mixin(Camera.class)
public abstract class CameraSleepMixin {
    /**
     * The shadow signatures must match Camera's own methods, or the mixin fails to apply.
     */
    @Shadow protected abstract void setRotation(float yaw, float pitch, float roll);
    @Shadow protected abstract void setPosition(Vec3 position);
    @Shadow public abstract float getYRot();
    @Shadow public abstract float getXRot();

    /**
     * Injecting at TAIL means vanilla has already placed and turned the camera, so these overrides
     * win.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void garbelio$skyCamera(BlockGetter level, Entity entity, boolean detached,
                                  boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
        // first person only
        if (detached) return;
        // the sleep overlay may turn the camera toward the sky; null leaves it as is
        float[] angles = SleepOverlay.skyCameraAngles(entity, getYRot(), getXRot(), partialTick);
        if (angles != null) setRotation(angles[0], angles[1], 0.0F);
        // the telescope moves the camera to the eyepiece; null leaves it as is
        Vec3 eye = TelescopeView.cameraPosition(entity, getYRot(), getXRot());
        if (eye != null) setPosition(eye);
    }
}
