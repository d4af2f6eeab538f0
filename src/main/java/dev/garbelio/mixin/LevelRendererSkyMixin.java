/*
 * Hooks Garbelio's sky drawing into vanilla's renderSky with Mixin and MixinExtras injections. Two
 * callbacks add the dome after the first VertexBuffer unbind and the celestial pass before the
 * first sun texture is bound. Two other hooks can hide the vanilla sunrise colour and skip the
 * second VertexBuffer draw when SkyRenderer says so. The second and third BufferUploader draws are
 * wrapped and handed, with their original operations, to EclipseRenderer, which decides whether
 * and how they run.
 */
package dev.garbelio.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexBuffer;

import dev.garbelio.sky.EclipseRenderer;
import dev.garbelio.sky.SkyRenderer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Garbelio's sky pass inside vanilla's renderSky: the dome, the celestials, the star and sunrise hand-off and the eclipse seams. */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererSkyMixin {
    /**
     * The renderer's current client level, read by every hook below and passed on to SkyRenderer.
     */
    @Shadow private ClientLevel level;

    // the day-sky dome, right after vanilla's sky disc
    @Inject(method = "renderSky", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/VertexBuffer;unbind()V",
            ordinal = 0, shift = At.Shift.AFTER))
    private void garbelio$dome(Matrix4f frustum, Matrix4f projection, float partialTick, Camera camera, boolean isFoggy,
                               Runnable skyFogSetup, CallbackInfo ci) {
        // Runs after the first unbind in renderSky and receives the same matrices and fog setup
        // that renderSky was given.
        SkyRenderer.renderDome(this.level, frustum, projection, partialTick, camera, skyFogSetup);
    }

    // no sunrise colour, no sunrise fan
    @ModifyExpressionValue(method = "renderSky", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/DimensionSpecialEffects;getSunriseColor(FF)[F"))
    private float[] garbelio$sunrise(float[] original) {
        // A null sunrise colour makes renderSky act as if the dimension had none, so vanilla skips
        // drawing its sunrise fan.
        return SkyRenderer.hidesVanillaSunrise(this.level) ? null : original;
    }

    // the celestial pass, before the sun's texture is bound
    @Inject(method = "renderSky", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderTexture(ILnet/minecraft/resources/ResourceLocation;)V", ordinal = 0))
    private void garbelio$celestials(Matrix4f frustum, Matrix4f projection, float partialTick, Camera camera, boolean isFoggy,
                                     Runnable skyFogSetup, CallbackInfo ci) {
        // Injected before the first setShaderTexture call, so it runs ahead of the texture bind
        // and draw that follow.
        SkyRenderer.renderCelestials(this.level, frustum, projection, partialTick, camera, skyFogSetup);
    }

    // vanilla's star buffer only when Garbelio's stars don't replace it
    @WrapWithCondition(method = "renderSky", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/vertex/VertexBuffer;drawWithShader(Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lnet/minecraft/client/renderer/ShaderInstance;)V",
            ordinal = 1))
    private boolean garbelio$vanillaStars(VertexBuffer stars, Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        // Ordinal 1 is the second VertexBuffer.drawWithShader in renderSky; a false result skips
        // that call entirely and changes nothing else.
        return !SkyRenderer.replacesVanillaStars(this.level);
    }

    @WrapOperation(method = "renderSky", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/vertex/BufferUploader;drawWithShader(Lcom/mojang/blaze3d/vertex/MeshData;)V", ordinal = 1))
    private void garbelio$sun(MeshData mesh, Operation<Void> original) {
        // The mesh and the original draw go to EclipseRenderer, and the draw happens only if
        // wrapSun calls the operation.
        EclipseRenderer.wrapSun(mesh, original);
    }

    @WrapOperation(method = "renderSky", at = @At(value = "INVOKE",
            target = "Lcom/mojang/blaze3d/vertex/BufferUploader;drawWithShader(Lcom/mojang/blaze3d/vertex/MeshData;)V", ordinal = 2))
    private void garbelio$moon(MeshData mesh, Operation<Void> original) {
        // Ordinal 2 is the third BufferUploader draw in renderSky, which likewise runs only
        // through wrapMoon.
        EclipseRenderer.wrapMoon(mesh, original);
    }
}
