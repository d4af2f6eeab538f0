package dev.garbelio.mixin;

import dev.garbelio.sky.Eclipses;
import dev.garbelio.sky.PixelGlow;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels Better Night's moon halo when Garbelio's pixel glow replaces it, or while the moon
 * is deep in an umbral eclipse.
 */
@Pseudo
@Mixin(targets = "dev.betternight.sky.MoonHalo", remap = false)
public abstract class BetterNightMoonHaloMixin {
    /**
     * require = 0, because the target method may not exist.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void garbelio$eclipsedMoon(CallbackInfo ci) {
        ClientLevel level = Minecraft.getInstance().level;
        // The halo is dropped above 0.55 umbral and still draws below it. With no level loaded,
        // only the pixel-glow check applies.
        if (PixelGlow.replacesMoonHalo()
                || (level != null && Eclipses.state(level, 1.0F).umbral > 0.55F)) {
            ci.cancel();
        }
    }
}
