package dev.garbelio.sky;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.garbelio.core.GarbelioConfig;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * The pixel-art luminaries: a quad in the celestial frame above (sun) or below (moon), drawn with the
 * pixel-glow shader as a pixel-snapped radial profile.
 *
 * <p><b>The sun</b> gets a corona or a haze, both drawn wider as a solar eclipse deepens.
 * <p><b>The moon</b> gets a bright core and a soft halo, scaled by its phase and extinction and tinted by altitude.
 */
public final class PixelGlow {
    /** The sun's texel size. */
    static final float SUN_TEXEL = 15f / 8f;     // 1.875

    /** The moon's texel size. */
    static final float MOON_TEXEL = 5f / 4f;     // 1.25

    /** How many pixels each texel is split into. */
    static final float SUBDIVIDE = 2f;

    /** The sun's pixel world size. */
    static final float SUN_PIXEL = SUN_TEXEL / SUBDIVIDE;     // 0.9375

    /** The moon's pixel world size. */
    static final float MOON_PIXEL = MOON_TEXEL / SUBDIVIDE;     // 0.625

    /** A finer pixel world size, half the sun's. */
    static final float ECLIPSE_PIXEL = SUN_PIXEL / 2f;     // 0.46875

    /** The corona's core and reach scales and the haze's reach scale with no eclipse; an eclipse lerps them toward 1. */
    private static final float SUN_CORONA_START = 0.85f;
    private static final float SUN_CORONA_REACH = 0.65f;
    private static final float SUN_HAZE_REACH = 0.55f;
    private static final float MOON_START = 0.95f;
    private static final float MOON_REACH_SCALE = 0.6f;

    /**
     * Passed to the shader as the number of brightness steps. GAIN multiplies only the sun's
     * alpha, which draw then caps at 1.
     */
    static final float SHADES = 6f;
    static final float GAIN = 1.5f;

    /**
     * Indexed by the moon phase masked to 0–7. Index 0 draws at full strength and index 4 draws
     * almost nothing, and the table mirrors around index 4.
     */
    private static final float[] MOON_ILLUM = {1f, 0.2265f, 0.0910f, 0.0263f, 0.00028f, 0.0263f, 0.0910f, 0.2265f};


    private static final float MOON_STRENGTH = 1.05f;
    private static final float MOON_CORE = 11f;
    private static final float MOON_REACH = 60f;
    private static final float MOON_CORE_LEVEL = 0.45f;
    private static final Vector3f MOON_LOW = new Vector3f(1.00f, 0.68f, 0.40f);
    private static final Vector3f MOON_HIGH = new Vector3f(0.8f, 0.87f, 1.00f);

    private PixelGlow() {
    }

    /** Garbelio owns the celestial pixels: the sky style is a Trailer one, the user wants it and the shader is loaded. */
    public static boolean active(final SkyState st) {
        return st.trailer() && GarbelioConfig.pixelGlows() && SkyShaders.pixelGlow != null;
    }

    /** The moon's halo is replaced by the pixel profile (vanilla keeps its own otherwise). */
    public static boolean replacesMoonHalo() {
        final SkyState st = SkyRenderer.current();
        return st != null && active(st);
    }

    /** The dither strength, scaled by the galaxy dither setting. */
    static float dither() {
        return 0.35f * GarbelioConfig.galaxyDitherPercent() / 100f;
    }

    static void sun(final SkyState st, final int kind, final float rCore, final float reach,
            final Vector3f colour, final float alpha) {
        // The eclipse ramp is complete by 15% coverage, so even a shallow solar eclipse widens the
        // glow fully.
        float ecl = st.eclipse.solar() ? SkyMath.smoothstep(0f, 0.15f, st.eclipse.coverage) : 0f;
        // Only the corona (kind 0) shrinks its core. With no eclipse the core is 0.85 of rCore and
        // the reach is 0.65 of reach, and both reach 1 at full ramp.
        float start = kind == 0 ? Mth.lerp(ecl, SUN_CORONA_START, 1f) : 1f;
        float end = Mth.lerp(ecl, kind == 0 ? SUN_CORONA_REACH : SUN_HAZE_REACH, 1f);
        draw(st, 100f, SUN_PIXEL, kind, rCore * start, reach * end, 0f, colour, alpha * GAIN);
    }

    public static void moon(final SkyState st) {
        if (!active(st)) {
            return;
        }
        // The moon quad sits opposite the sun in the celestial frame, so its height is the negated
        // sun height.
        final float moonHeight = -st.sunDir.y;
        // A full umbra leaves 8% of the phase brightness.
        float illum = MOON_ILLUM[st.level.getMoonPhase() & 7] * (1f - 0.92f * st.eclipse.umbral);
        float master = MOON_STRENGTH * illum * extinction(moonHeight)
                * SkyMath.smoothstep(0f, 0.06f, moonHeight) * (1f - st.rain) * st.nightness;
        if (master < 1f / 255f) {
            return;
        }
        final Vector3f tint = new Vector3f(MOON_LOW).lerp(MOON_HIGH, SkyMath.smoothstep(0f, 0.35f, moonHeight));
        boolean eclipsed = st.eclipse.lunar();
        float ecl = eclipsed ? SkyMath.smoothstep(0f, 0.15f, st.eclipse.penumbral) : 0f;
        draw(st, -100f, MOON_PIXEL, 2, MOON_CORE * Mth.lerp(ecl, MOON_START, 1f),
                MOON_REACH * Mth.lerp(ecl, MOON_REACH_SCALE, 1f), MOON_CORE_LEVEL, tint, master);
    }

    /** The Kasten–Young airmass extinction at sine-height {@code sinH}; 0 below the horizon. */
    private static float extinction(final float sinH) {
        if (sinH <= 0f) {
            return 0f;
        }
        // The clamp keeps asin from returning NaN when rounding puts sinH just above 1.
        final double hDeg = Math.toDegrees(Math.asin(Math.min(1f, sinH)));
        double airmass = 1.0 / (sinH + 0.50572 * Math.pow(hDeg + 6.07995, -1.6364));
        // Worked example: at 30° the airmass is about 1.99, giving about 0.78. At the zenith the
        // result is just over 1.
        return (float) Math.exp(-0.25 * (airmass - 1.0));
    }

    private static void draw(final SkyState st, final float y, final float texel, final int kind,
            final float rCore, final float reach, final float coreLevel, final Vector3f colour,
            final float alpha) {
        final ShaderInstance shader = SkyShaders.pixelGlow;
        if (shader == null || alpha < 1f / 255f) {
            return;
        }
        // Core and reach go in as texel counts, matching the UVs below, which run from -h to h
        // texels.
        shader.safeGetUniform("Profile").set(rCore / texel, reach / texel, kind, coreLevel);
        shader.safeGetUniform("Shades").set(SHADES);
        shader.safeGetUniform("Dither").set(dither());
        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderColor(colour.x, colour.y, colour.z, Math.min(1f, alpha));
        // Rounding up keeps the whole reach inside the quad on a whole-texel grid. For example,
        // the moon's reach of 36 at MOON_PIXEL 0.625 gives h = 58 and half = 36.25.
        float h = (float) Math.ceil(reach / texel);
        float half = h * texel;
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        bb.addVertex(st.celestial, -half, y, -half).setUv(-h, -h);
        bb.addVertex(st.celestial, half, y, -half).setUv(h, -h);
        bb.addVertex(st.celestial, half, y, half).setUv(h, h);
        bb.addVertex(st.celestial, -half, y, half).setUv(-h, h);
        BufferUploader.drawWithShader(bb.buildOrThrow());
    }
}
