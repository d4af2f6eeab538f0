// Stand-in for Minecraft 1.21.1 (Mojang names): per-dimension sky look (sky type, sunrise colour, fog tint); the
// stand-in world has only the overworld.
package net.minecraft.client.renderer;

import javax.annotation.Nullable;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public abstract class DimensionSpecialEffects {
    private final float[] sunriseCol = new float[4];
    private final SkyType skyType;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap, boolean constantAmbientLight) {
        this.skyType = skyType;
    }

    /** The sunrise/sunset band's colour and alpha, or null when the sun is not near the horizon. */
    @Nullable
    public float[] getSunriseColor(float timeOfDay, float partialTicks) {
        float f1 = Mth.cos(timeOfDay * Mth.TWO_PI);
        if (f1 < -0.4F || f1 > 0.4F) return null;
        float f3 = f1 / 0.4F * 0.5F + 0.5F;
        float f4 = 1.0F - (1.0F - Mth.sin(f3 * (float) Math.PI)) * 0.99F;
        sunriseCol[0] = f3 * 0.3F + 0.7F;
        sunriseCol[1] = f3 * f3 * 0.7F + 0.2F;
        sunriseCol[2] = 0.2F;
        sunriseCol[3] = f4 * f4;
        return sunriseCol;
    }

    public abstract Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness);

    public SkyType skyType() { return this.skyType; }

    public enum SkyType {
        NORMAL
    }

    public static class OverworldEffects extends DimensionSpecialEffects {
        public OverworldEffects() { super(192.0F, true, SkyType.NORMAL, false, false); }

        @Override
        public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
            return fogColor.multiply(brightness * 0.94F + 0.06F, brightness * 0.94F + 0.06F, brightness * 0.91F + 0.09F);
        }
    }
}
