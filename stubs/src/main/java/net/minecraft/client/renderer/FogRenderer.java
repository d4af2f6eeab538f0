// Stand-in for Minecraft 1.21.1 (Mojang names): sets the shader fog range (sky and terrain fog as the game does for
// air, without fluids or mob effects) or turns fog off. The fog colour is the host's (RenderSystem.clearColor).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;

public class FogRenderer {
    public static void setupNoFog() {
        RenderSystem.setShaderFogStart(Float.MAX_VALUE);
    }

    /** Host: sets the shader fog colour to the level's fog colour (the clear colour set from ComputeFogColor). */
    public static void levelFogColor() {
        float[] color = RenderSystem.getClearColor();
        RenderSystem.setShaderFogColor(color[0], color[1], color[2]);
    }

    public static void setupFog(Camera camera, FogMode fogMode, float farPlaneDistance, boolean shouldCreateFog,
                                float partialTick) {
        float margin = Math.max(4.0F, Math.min(farPlaneDistance / 10.0F, 64.0F));
        boolean sky = fogMode == FogMode.FOG_SKY;
        RenderSystem.setShaderFogStart(sky ? 0.0F : shouldCreateFog ? farPlaneDistance * 0.05F : farPlaneDistance - margin);
        RenderSystem.setShaderFogEnd(sky ? farPlaneDistance : shouldCreateFog ? Math.min(farPlaneDistance, 192.0F) * 0.5F
                : farPlaneDistance);
        RenderSystem.setShaderFogShape(sky || shouldCreateFog ? FogShape.SPHERE : FogShape.CYLINDER);
    }

    public enum FogMode { FOG_SKY, FOG_TERRAIN }
}
