package dev.garbelio.sky;

import dev.garbelio.core.GarbelioConfig;

import net.minecraft.Util;

import org.joml.Vector3f;

/**
 * State for the trailer's blue night grade: the fog colour last published by
 * the renderer, and the tint applied to block light.
 */
public final class TrailerNight {

    private TrailerNight() {
    }

    /** Tint applied to block light while the blue night is active. */
    public static final Vector3f LIGHT_TINT = new Vector3f(0.38F, 0.50F, 1.00F);

    /** How many milliseconds a published fog stays in effect. */
    private static final long FOG_FRESH_MS = 400L;

    private static float fogR;
    private static float fogG;
    private static float fogB;
    private static float fogW;
    private static long fogAt = Long.MIN_VALUE;

    static void setFog(float r, float g, float b, float weight) {
        fogR = r;
        fogG = g;
        fogB = b;
        fogW = weight;
        fogAt = Util.getMillis();
    }

    /** The last published fog weight, or {@code 0} once stale. */
    public static float fogWeight() {
        // The weight drops to 0 once the renderer has not called setFog for 400 ms.
        return Util.getMillis() - fogAt < FOG_FRESH_MS ? fogW : 0F;
    }

    /**
     * The colour getters ignore staleness; callers should scale them by fogWeight().
     */
    public static float fogRed() {
        return fogR;
    }

    public static float fogGreen() {
        return fogG;
    }

    public static float fogBlue() {
        return fogB;
    }

    /** Whether block light should be tinted blue. */
    public static boolean tintsLight() {
        // Requires the mod enabled, a blue-night style and a non-zero night sky percentage.
        return GarbelioConfig.enabled() && GarbelioConfig.style().blueNight()
                && GarbelioConfig.nightSkyPercent() > 0;
    }
}
