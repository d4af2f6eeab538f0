package dev.garbelio.sky;

import dev.garbelio.core.GarbelioConfig;
import dev.garbelio.mixin.BiomeManagerAccessor;
import dev.garbelio.sleep.ClientLapse;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.neoforged.fml.ModList;

/**
 * The sky's atmospheric conditions at a moment: how clear the air is, and what follows from it —
 * the limiting magnitude, the Milky Way's visibility, the stars' dimming and veil, the scattered moonlight.
 *
 * <p>Clarity wanders with world time by a seeded noise; the variability setting lerps it from a fixed baseline.
 */
public final class SkyConditions {
    /** The air's clarity in [0,1]. */
    public final float clarity;

    /** {@code 1 - clarity}. */
    public final float haze;

    /** The naked-eye limiting magnitude: +2.2 at clarity 0 to +8.0 at clarity 1. */
    public final float magLimit;

    /** The Milky Way's brightness scale, rising from clarity 0.32 to 0.62. */
    public final float galaxyVis;

    /** The stars' brightness scale. */
    public final float starDim;

    /** The veil over the stars, growing with the square of the haze. */
    public final float nightVeil;

    /** The moonlight's wash on the sky: {@code 1 - 0.4 · moonlight}, or 1 with betternight loaded. */
    public final float moonWash;

    /** The moon's brightness, dimmed by a lunar eclipse's umbra. */
    public final float moonlight;

    /** The star twinkle's gain, stronger in hazy air. */
    public final float twinkleBoost;

    /**
     * Checked once, when the class loads.
     */
    private static final boolean BETTER_NIGHT = ModList.get().isLoaded("betternight");
    /** The clarity the variability setting lerps from. */
    private static final float BASELINE = 0.72f;

    /** A fixed clarity that bypasses the world-time curve; NaN uses the formula. */
    public static float override = Float.NaN;

    private SkyConditions(final float clarity, final float moonlight, final float umbral) {
        this.clarity = clarity;
        haze = 1f - clarity;
        // Worked example: clarity 0.5 gives 2.2 + 5.8 × 0.467 ≈ 4.9.
        magLimit = 2.2f + 5.8f * (float) Math.pow(clarity, 1.1);
        galaxyVis = SkyMath.smoothstep(0.32f, 0.62f, clarity) * (0.6f + 0.4f * clarity);
        starDim = 0.55f + 0.45f * clarity;
        nightVeil = haze * haze * 0.45f;
        // a lunar eclipse's umbra dims the moonlight too
        this.moonlight = moonlight * (1f - 0.92f * umbral);
        // Worked example: moonlight 1 with no umbra gives a wash of 0.6.
        moonWash = BETTER_NIGHT ? 1f : 1f - 0.4f * this.moonlight;
        // hazy air twinkles more
        twinkleBoost = 0.7f + 0.6f * haze;
    }

    /** The conditions at the level's current time. */
    public static SkyConditions at(final ClientLevel level, final float partialTick) {
        return at(level, partialTick, 0f);
    }

    /** The conditions, with the moonlight dimmed by a lunar eclipse's umbra. */
    public static SkyConditions at(final ClientLevel level, final float partialTick, final float umbral) {
        float variability = GarbelioConfig.conditionsVariability();
        float raw;
        if (!Float.isNaN(override)) {
            raw = Mth.clamp(override, 0f, 1f); // the override bypasses the curve whole
        }
        else {
            // t is in world days of 24000 ticks each, plus the sub-tick offset.
            double t = (level.getDayTime() + ClientLapse.subTickOffset(partialTick)) / 24000.0;
            long seed = worldSeed(level);
            // two octaves of value noise over world days, shaped by a 0.7 power
            double n = noise1(t * 0.85 + 11.3, seed) * 0.7
                    + noise1(t * 2.1 + 97.1, seed ^ 0x5bd1e995L) * 0.3
                    ;
            raw = (float) Mth.clamp(Math.pow(n, 0.7), 0.0, 1.0);
            // a world's first days start clear
            float welcome = 0.88f * (float) SkyMath.smoothstep(2.2, 0.8, t);
            raw = Math.max(raw, welcome);
        }
        // variability 0 keeps the baseline clarity, 1 follows the noise
        float clarity = Mth.lerp(variability, BASELINE, raw);
        return new SkyConditions(clarity, level.getMoonBrightness(), umbral);
    }

    /** The per-world salt: the biome zoom seed and the dimension folded together. */
    public static long worldSeed(final ClientLevel level) {
        // Multiplication binds before XOR, so only the dimension hash is scaled.
        return ((BiomeManagerAccessor) level.getBiomeManager()).garbelio$biomeZoomSeed()
                ^ level.dimension().location().hashCode() * 40503L
                ;
    }

    /** 1D value noise at {@code x}: a hashed value per integer cell, smoothstepped between. */
    static double noise1(final double x, final long seed) {
        // This uses floor rather than a cast, so negative x falls into the correct cell.
        long i = (long) Math.floor(x);
        double f = x - i;
        double a = hash(i, seed);
        double b = hash(i + 1, seed);
        // Cubic smoothstep weight: it has zero slope at the cell ends, so the curve has no kinks.
        double u = f * f * (3 - 2 * f);
        return a + (b - a) * u;
    }

    /** A splitmix-style hash → a deterministic double in [0,1). */
    static double hash(final long i, final long seed) {
        // Multiplication binds before XOR here too, so the seed is mixed in after scaling.
        long h = i * -7046029254386353131L ^ seed;
        h ^= h >>> 29;
        h *= -4658895280553007687L;
        h ^= h >>> 32;
        // The low 24 bits over 2^24 give a value in [0,1), never 1.
        return (h & 0xffffffL) / (double) (1 << 24);
    }
}
