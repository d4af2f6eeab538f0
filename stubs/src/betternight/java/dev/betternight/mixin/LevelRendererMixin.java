// Stand-in for Better Night: its hooks into each frame: the lightmap's night light before the level renders,
// the moon halo at the end of the sky pass.
package dev.betternight.mixin;

import dev.betternight.core.BetterNightLightmap;
import dev.betternight.sky.MoonHalo;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {
    @Shadow private ClientLevel level;

    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void betternight$lightmap(CallbackInfo ci) {
        BetterNightLightmap.transform(this.level.getSkyDarken(1.0F));
    }

    @Inject(method = "renderSky", at = @At("TAIL"))
    private void betternight$moonHalo(Matrix4f frustum, Matrix4f projection, float partialTick, Camera camera, boolean isFoggy,
                                      Runnable skyFogSetup, CallbackInfo ci) {
        MoonHalo.render(frustum, partialTick);
    }
}
