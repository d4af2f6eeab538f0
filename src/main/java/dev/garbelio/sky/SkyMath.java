package dev.garbelio.sky;

import dev.garbelio.sleep.ClientLapse;

import java.util.OptionalLong;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.dimension.DimensionType;

import org.joml.Vector3f;

/**
 * Celestial math shared across the sky subsystems: how a game tick
 * becomes a "year", sun ecliptic longitude, the ecliptic-to-equatorial
 * and equatorial-to-galactic rotations, and the B-V → colour fit for
 * star catalogs.
 */
public final class SkyMath {

    /** Shared dome radius for celestial bodies. */
    public static final float RADIUS = 100f;

    /** Earth's axial tilt, used to rotate ecliptic coordinates to equatorial. */
    public static final double OBLIQUITY_DEG = 23.4393;

    private SkyMath() {}

    /**
     * Equatorial (RA, Dec) to a direction scaled by {@code radius}, written
     * into {@code out} and returned.
     */
    public static Vector3f direction(double raDeg, double decDeg, float radius, Vector3f out) {
        final double a = Math.toRadians(raDeg), d = Math.toRadians(decDeg);
        final double cd = Math.cos(d);
        // Dec +90 maps to -X, (RA 0, Dec 0) maps to +Y and (RA 90, Dec 0) maps to -Z.
        return out.set((float) (-Math.sin(d) * radius), (float) (cd * Math.cos(a) * radius), (float) (-cd * Math.sin(a) * radius));
    }

    /** Year fraction added to the elapsed years at {@code dayTime == 0}. */
    public static final double EPOCH_YEAR_FRACTION = 0.25;

    /**
     * Years elapsed since the epoch, for a year of {@code yearLengthDays}
     * game days, offset by {@link #EPOCH_YEAR_FRACTION}.
     */
    public static double yearsSinceEpoch(long dayTime, int yearLengthDays) {
        // A game day is 24000 ticks. dayTime 0 gives 0.25, and with an 8-day year 96000 ticks (4
        // days) gives 0.75.
        return dayTime / 24000.0 / yearLengthDays + EPOCH_YEAR_FRACTION;
    }

    /**
     * Elapsed game days rescaled so that one game year of
     * {@code yearLengthDays} counts as 365.25 days.
     */
    public static double daysSinceEpoch(long dayTime, int yearLengthDays) {
        // Unlike yearsSinceEpoch there is no epoch offset here. With a 10-day year, one game day
        // gives 36.525.
        return dayTime / 24000.0 * (365.25 / yearLengthDays);
    }

    /**
     * Ecliptic longitude of the sun in degrees, advancing uniformly over
     * the year. 0 = vernal equinox, 90 = summer solstice.
     */
    public static double sunLongitudeDeg(double years) {
        // frac keeps negative years in range. The 0.25 epoch offset puts dayTime 0 at longitude
        // 90, the summer solstice.
        return frac(years) * 360.0;
    }

    /** Right ascension of the sun in degrees: the ecliptic rotated by the obliquity. */
    public static double sunRightAscensionDeg(double years) {
        return eclipticToEquatorial(sunLongitudeDeg(years))[0];
    }

    /**
     * Ecliptic longitude (ecliptic latitude zero) to right ascension and
     * declination, both in degrees.
     *
     * @return {ra, dec}
     */
    public static double[] eclipticToEquatorial(double lonDeg) {
        final double lam = Math.toRadians(lonDeg), eps = Math.toRadians(OBLIQUITY_DEG);
        // atan2 keeps the correct quadrant. Longitude 90 gives RA 90 and a Dec equal to the
        // obliquity, 23.44.
        final double ra = Math.toDegrees(Math.atan2(Math.sin(lam) * Math.cos(eps), Math.cos(lam)));
        final double dec = Math.toDegrees(Math.asin(Math.sin(lam) * Math.sin(eps)));
        return new double[]{normalizeDegrees(ra), dec};
    }

    // J2000 galactic north pole and the galactic longitude of the celestial pole.
    private static final double RA_GP = Math.toRadians(192.85948);
    private static final double DEC_GP = Math.toRadians(27.12825);
    private static final double L_NCP = Math.toRadians(122.93192);

    /** Equatorial (RA, Dec) to galactic (l, b) degrees, l ∈ (-180, 180]. */
    public static double[] equatorialToGalactic(double raDeg, double decDeg) {
        final double ra = Math.toRadians(raDeg), dec = Math.toRadians(decDeg);
        final double dra = ra - RA_GP;
        final double sinb = Math.sin(dec) * Math.sin(DEC_GP) + Math.cos(dec) * Math.cos(DEC_GP) * Math.cos(dra);
        // The clamp keeps asin from returning NaN when rounding pushes sinb just past ±1.
        final double b = Math.asin(Mth.clamp(sinb, -1.0, 1.0));
        final double y = Math.cos(dec) * Math.sin(dra);
        final double x = Math.sin(dec) * Math.cos(DEC_GP) - Math.cos(dec) * Math.sin(DEC_GP) * Math.cos(dra);
        double l = Math.toDegrees(L_NCP - Math.atan2(y, x));
        l = normalizeDegrees(l);
        // Exactly 180 stays 180, so the range is (-180, 180].
        if (l > 180.0) l -= 360.0;
        return new double[]{l, Math.toDegrees(b)};
    }

    /**
     * The level's time of day 0..1, sub-tick when {@link ClientLapse} reports
     * an offset. Fixed-time dimensions never interpolate. Mirrors the
     * vanilla curve via {@link #timeOfDayFromTicks}.
     */
    public static float timeOfDay(ClientLevel level, float partialTick) {
        final DimensionType type = level.dimensionType();
        final OptionalLong fixed = type.fixedTime();
        // Fixed-time dimensions ignore both partialTick and the lapse offset.
        if (fixed.isPresent()) return type.timeOfDay(fixed.getAsLong());
        final double offset = ClientLapse.subTickOffset(partialTick);
        // A zero offset takes the vanilla whole-tick path, so the result matches vanilla exactly.
        if (offset == 0.0) return type.timeOfDay(level.getDayTime());
        return timeOfDayFromTicks(level.getDayTime() + offset);
    }

    /**
     * Vanilla's time-of-day curve evaluated on fractional ticks, since
     * {@link DimensionType#timeOfDay} only takes whole ticks.
     */
    public static float timeOfDayFromTicks(double ticks) {
        // For example, 6000 ticks gives 0, 18000 gives 0.5 and tick 0 gives about 0.785.
        final double d0 = frac(ticks / 24000.0 - 0.25);
        final double d1 = 0.5 - Math.cos(d0 * Math.PI) / 2.0;
        return (float) (d0 * 2.0 + d1) / 3.0F;
    }

    /**
     * B − V colour index to RGB via a blackbody temperature estimate,
     * normalised and whitened so dim red stars don't read too deep.
     * Writes into {@code out} and returns it.
     */
    public static Vector3f bvToRgb(double bv, Vector3f out) {
        final double b = Mth.clamp(bv, -0.4, 2.0);
        // The clamp keeps the formula within B−V -0.4..2.0. For example, B−V 0.65 gives about 5780
        // K.
        final double kelvin = 4600.0 * (1.0 / (0.92 * b + 1.7) + 1.0 / (0.92 * b + 0.62));

        double r, g, bl;
        final double t = kelvin / 100.0;
        // t is in hundreds of kelvin. At or below 1900 K there is no blue at all.
        if (t <= 66) {
            r = 255;
            g = 99.4708025861 * Math.log(t) - 161.1195681661;
            bl = t <= 19 ? 0 : 138.5177312231 * Math.log(t - 10) - 305.0447927307;
        } else {
            r = 329.698727446 * Math.pow(t - 60, -0.1332047592);
            g = 288.1221695283 * Math.pow(t - 60, -0.0755148492);
            bl = 255;
        }
        r = Mth.clamp(r, 0, 255) / 255.0;
        g = Mth.clamp(g, 0, 255) / 255.0;
        bl = Mth.clamp(bl, 0, 255) / 255.0;

        // Whiten: lift toward unit brightness while keeping the hue.
        final double max = Math.max(r, Math.max(g, bl));
        r /= max;
        g /= max;
        bl /= max;
        final double k = 0.3;
        // Each channel moves 30 % of the way toward 1, so a channel at 0 ends at 0.3.
        return out.set((float) (r + (1 - r) * k), (float) (g + (1 - g) * k), (float) (bl + (1 - bl) * k));
    }

    // ---------------------------------------------------------------------
    // Plain math helpers.
    // ---------------------------------------------------------------------

    public static double frac(double v) {
        // The result is always in [0, 1), also for negative input: -0.25 gives 0.75.
        return v - Math.floor(v);
    }

    public static double normalizeDegrees(double d) {
        // Java's % keeps the dividend's sign, so -30 becomes 330. Results lie in [0, 360).
        d %= 360.0;
        return d < 0 ? d + 360.0 : d;
    }

    public static float smoothstep(float e0, float e1, float x) {
        // Edges may be given in descending order to get a falling curve. e0 and e1 must differ.
        final float t = Mth.clamp((x - e0) / (e1 - e0), 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    public static double smoothstep(double e0, double e1, double x) {
        final double t = Mth.clamp((x - e0) / (e1 - e0), 0.0, 1.0);
        return t * t * (3.0 - 2.0 * t);
    }
}
