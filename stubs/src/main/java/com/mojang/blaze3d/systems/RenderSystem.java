// Stand-in for Minecraft 1.21.1 (Mojang names): the render state kept in Java (shader, shader colour, textures per
// unit, matrices, fog, blend/depth/cull, line width); draws read it when they are recorded. No GL calls here.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class RenderSystem {
    @Nullable
    private static ShaderInstance shader;
    private static final float[] shaderColor = {1, 1, 1, 1}, shaderFogColor = new float[4], clearColor = new float[4];
    private static final int[] shaderTextures = new int[12];
    private static float shaderFogStart, shaderFogEnd = 1, shaderGameTime, shaderLineWidth = 1;
    private static FogShape shaderFogShape = FogShape.SPHERE;
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static final Matrix4f modelViewMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static boolean blend, cull = true, depthMask = true;
    private static Object[] blendFunc;

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    @Nullable
    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        set(shaderColor, red, green, blue, alpha);
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    private static void set(float[] to, float... values) {
        System.arraycopy(values, 0, to, 0, 4);
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        // The unit indexes the 12-slot array directly, so a unit outside 0 to 11 throws
        // ArrayIndexOutOfBoundsException; the game skips units out of range instead.
        shaderTextures[unit] = Minecraft.getInstance().getTextureManager().getTexture(texture).getId();
    }

    public static int getShaderTexture(int unit) {
        return shaderTextures[unit];
    }

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    public static void setShaderFogStart(float start) {
        shaderFogStart = start;
    }

    public static float getShaderFogStart() {
        return shaderFogStart;
    }

    public static void setShaderFogEnd(float end) {
        shaderFogEnd = end;
    }

    public static float getShaderFogEnd() {
        return shaderFogEnd;
    }

    public static void setShaderFogColor(float red, float green, float blue) {
        set(shaderFogColor, red, green, blue, 1);
    }

    public static float[] getShaderFogColor() {
        return shaderFogColor;
    }

    public static void setShaderFogShape(FogShape shape) {
        shaderFogShape = shape;
    }

    public static FogShape getShaderFogShape() {
        return shaderFogShape;
    }

    public static void setShaderGameTime(long tickTime, float partialTicks) {
        shaderGameTime = ((tickTime % 24000L) + partialTicks) / 24000.0F;
    }

    public static float getShaderGameTime() {
        return shaderGameTime;
    }

    public static void lineWidth(float width) {
        shaderLineWidth = width;
    }

    public static float getShaderLineWidth() {
        return shaderLineWidth;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
    }

    public static void blendFuncSeparate(GlStateManager.SourceFactor sourceRgb, GlStateManager.DestFactor destRgb,
                                         GlStateManager.SourceFactor sourceAlpha, GlStateManager.DestFactor destAlpha) {
        blendFunc = new Object[] {sourceRgb, destRgb, sourceAlpha, destAlpha};
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void depthMask(boolean flag) {
        depthMask = flag;
    }

    public static void clearColor(float red, float green, float blue, float alpha) {
        set(clearColor, red, green, blue, alpha);
    }

    /** Host: the last clear colour (the level's fog colour once the frame's fog is set up). */
    public static float[] getClearColor() {
        return clearColor;
    }
}
