package dev.garbelio.mixin;

import dev.garbelio.sleep.ClientLapse;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Advances the renderer's animation tick counter by the extra ticks the client-side
 * time-lapse reports, so tick-driven animations keep pace with the sped-up night.
 */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererTicksMixin {
    @Shadow private int ticks;

    /**
     * At TAIL, the extra ticks add to vanilla's own increment. Values of zero or below are
     * ignored, so the counter never moves backward.
     */
    @Inject(method = "tick()V", at = @At("TAIL"))
    private void garbelio$lapseTicks(CallbackInfo ci) {
        int extra = ClientLapse.extraRenderTicks();
        if (extra > 0) this.ticks += extra;
    }
}
