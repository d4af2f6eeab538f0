package dev.garbelio.sky;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The annual meteor showers: for each its radiant, the solar longitude of its peak, the
 * width of its season, its rate, speed and look.
 */
public final class MeteorShowers {

    private MeteorShowers() {
    }

    /**
     * One named shower: its names, radiant, peak and rate, and how its meteors look.
     */
    public record Shower(String name, String adjective, String constellation, double raDeg, double decDeg,
                        double peakLon, double sigma, double zhr, double speed,
                        float r, float g, float b, float trains, boolean fireballs) {
    }

    /** The known showers. */
    public static final List<Shower> ALL = List.of(
            // Quadrantids -- a narrow, intense burst.
            new Shower("Quadrantids", "Quadrantid", "Bootes", 230, 49, 283.2, 0.5, 110, 41, 0.78F, 0.86F, 1.00F, 0.08F, false),
            // Lyrids -- with fireballs.
            new Shower("Lyrids", "Lyrid", "Lyra", 271, 34, 32.3, 1.1, 18, 49, 0.95F, 0.97F, 1.00F, 0.15F, true),
            // Eta Aquariids -- a long season, fast, with trains.
            new Shower("Eta Aquariids", "Eta Aquariid", "Aquarius", 338, -1, 45.5, 3.0, 50, 66, 0.90F, 0.98F, 0.95F, 0.35F, false),
            // Perseids -- warm-tinted, with fireballs.
            new Shower("Perseids", "Perseid", "Perseus", 48, 58, 140.0, 1.8, 100, 59, 1.00F, 0.96F, 0.84F, 0.30F, true),
            // Orionids -- fast and cool white.
            new Shower("Orionids", "Orionid", "Orion", 95, 16, 208, 3.0, 20, 66, 0.86F, 0.96F, 1.00F, 0.35F, false),
            // Taurids -- a very long season, slow and orange, with fireballs.
            new Shower("Taurids", "Taurid", "Taurus", 55, 18, 226, 9, 6, 27, 1.00F, 0.78F, 0.52F, 0.05F, true),
            new Shower("Leonids", "Leonid", "Leo", 152, 22, 235.3, 0.9, 15, 71, 0.72F, 1.00F, 0.86F, 0.55F, false),
            // Geminids -- rich, slow and yellow-white, with fireballs.
            new Shower("Geminids", "Geminid", "Gemini", 112, 33, 262.2, 1.3, 130, 35, 1.00F, 0.94F, 0.72F, 0.06F, true),
            // Ursids -- slow and weak.
            new Shower("Ursids", "Ursid", "Ursa Minor", 217, 76, 270.7, 0.7, 10, 33, 0.95F, 0.95F, 1.00F, 0.05F, false));

    /** Baseline sporadic rate -- random meteors with no shower, always in the ambient mix. */
    public static final double SPORADIC_ZHR = 10;

    /**
     * A shower active at a solar longitude: its strength (its current rate relative to the
     * sporadic rate) and its look.
     */
    public record Active(Shower shower, double strength) {
    }

    /**
     * The activity profile: a Gaussian in the wrapped distance from the peak longitude,
     * {@code sigma} degrees wide, plus a faint wing three times as wide.
     */
    public static double profile(Shower s, double sunLonDeg) {
        // Wrapped difference in -180..180. For example, a peak at 283.2 with the sun at 5 gives d
        // = 81.8.
        double d = (sunLonDeg - s.peakLon) % 360.0;
        if (d > 180) {
            d -= 360;
        }
        if (d < -180) {
            d += 360;
        }

        // The profile is 1.12 at the peak. At 3 sigma the core drops to about 0.011 while the wing
        // still gives about 0.073.
        double core = Math.exp(-(d * d) / (2.0 * s.sigma * s.sigma));
        double wing = 0.12 * Math.exp(-(d * d) / (2.0 * (s.sigma * 3.0) * (s.sigma * 3.0)));

        return core + wing;
    }

    /**
     * The strongest shower right now, or {@code null} when none reaches a quarter of the
     * sporadic rate.
     */
    @Nullable
    public static Active active(double sunLonDeg) {
        Shower best = null;
        double bestStrength = 0;

        for (Shower s : ALL) {
            // For example, the Perseids at their peak give 1.12 × 100 / 10 = 11.2.
            double strength = profile(s, sunLonDeg) * s.zhr / SPORADIC_ZHR;

            // Strictly greater, so on a tie the earlier entry in ALL wins.
            if (strength > bestStrength) {
                bestStrength = strength;
                best = s;
            }
        }

        // A peak strength is 1.12 × zhr / 10, so the Taurids never exceed about 0.67.
        return best != null && bestStrength > 0.25 ? new Active(best, bestStrength) : null;
    }

    /**
     * The shower whose peak the sun reaches next, and when: {@code [Shower, daysAway]}, the
     * forward distance to its peak longitude converted at {@code yearLengthDays} per turn.
     */
    public static Object[] nextPeak(double sunLonDeg, int yearLengthDays) {
        Shower best = null;
        double bestDays = Double.MAX_VALUE;

        for (Shower s : ALL) {
            // Forward distance only. A shower peaking right now is returned with 0 days.
            double d = (s.peakLon - sunLonDeg) % 360.0;
            if (d < 0.0) {
                d += 360.0;
            }
            // Linear in longitude. For example, the sun at 130 with a 365-day year puts the
            // Perseids about 10.1 days away.
            double days = d / 360.0 * yearLengthDays;
            if (days < bestDays) {
                bestDays = days;
                best = s;
            }

        }

        // best is never null, since ALL is non-empty and every distance is finite. The days value
        // is a boxed Double.
        return new Object[] {best, bestDays};
    }
}
