package dev.garbelio.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import dev.garbelio.sky.Eclipses;
import dev.garbelio.sky.SkyMath;
import dev.garbelio.sleep.ClientLapse;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client time and sky hooks: time-lapse extrapolation after each time tick, the sky's time
 * of day from {@link SkyMath}, and eclipse darkening of sky brightness and colour.
 */
@Mixin(ClientLevel.class)
public abstract class ClientLevelTimeMixin {
    @Inject(method = "tickTime()V", at = @At("TAIL"))
    private void garbelio$extrapolateLapse(CallbackInfo ci) {
        ClientLapse.afterTickTime((ClientLevel) (Object) this);
    }

    /** Time of day as computed by SkyMath. */
    public float getTimeOfDay(float partialTick) {
        return SkyMath.timeOfDay((ClientLevel) (Object) this, partialTick);
    }

    // an eclipse scales the sky darkening above its 0.2 floor by the remaining light
    @ModifyReturnValue(method = "getSkyDarken(F)F", at = @At("RETURN"))
    private float garbelio$eclipseDarken(float original) {
        float light = Eclipses.lightFactor((ClientLevel) (Object) this, 1.0F);
        // Example: original 0.8 with light 0.5 gives (0.8 - 0.2) * 0.5 + 0.2 = 0.5. With light
        // near 1, the value passes unchanged.
        return light >= 0.999F ? original : (original - 0.2F) * light + 0.2F;
    }

    // an eclipse dims the sky colour and washes it toward a leaden grey as coverage grows
    @ModifyReturnValue(
            method = "getSkyColor(Lnet/minecraft/world/phys/Vec3;F)Lnet/minecraft/world/phys/Vec3;",
            at = @At("RETURN"))
    private Vec3 garbelio$eclipseSkyColor(Vec3 original) {
        ClientLevel self = (ClientLevel) (Object) this;
        float dim = Eclipses.skyDim(self, 1.0F);
        if (dim >= 0.999F) return original;
        Eclipses.State s = Eclipses.state(self, 1.0F);
        // Cubing the coverage keeps the grey wash faint until late. Coverage 0.5 gives 0.075, and
        // full coverage gives 0.6 at most.
        float leaden = (float) Math.pow(s.coverage, 3.0) * 0.6F;
        // Rec. 709 luminance weights. The resulting grey leans slightly blue.
        double lum = 0.2126 * original.x + 0.7152 * original.y + 0.0722 * original.z;
        Vec3 grey = new Vec3(lum * 0.78, lum * 0.8, lum * 0.95);
        return original.lerp(grey, leaden).scale(dim);
    }
}
