package dev.garbelio.sky;

import net.minecraft.util.Mth;

/**
 * Low-precision planetary positions: each planet, and Earth, on a circular orbit at its mean
 * ecliptic longitude; the geocentric bearing comes from the heliocentric difference, along with
 * an approximate magnitude, the phase angle, the solar elongation and the angular radius.
 */
public final class Planets {
    private Planets() {
    }

    /** A planet's constants: semimajor axis (AU), sidereal period (days), mean longitude at epoch (degrees), base magnitude, radius (km) and colour. */
    public record Planet(String name, double a, double period, double l0, double m0, double radiusKm,
            float r, float g, float b) {}

    public static final Planet[] ALL = {
        new Planet("Mercury", 0.387, 87.969, 252.250, -0.4, 2440.0, 1.00f, 0.93f, 0.86f),
        new Planet("Venus", 0.723, 224.700, 181.98, -4.4, 6052.0, 1.00f, 0.98f, 0.92f),
        new Planet("Mars", 1.524, 686.980, 355.430, -1.5, 3390.0, 1.00f, 0.62f, 0.42f),
        new Planet("Jupiter", 5.203, 4332.59, 34.400, -9.4, 69911.0, 1.00f, 0.94f, 0.82f),
        new Planet("Saturn", 9.537, 10759.2, 49.940, -8.9, 58232.0, 1.00f, 0.91f, 0.72f),
    };

    public static final double AU_KM = 149_597_870.7;

    private static final double EARTH_PERIOD = 365.25;
    private static final double EARTH_L0 = 100.470;
    private static final double EPOCH_OFFSET_DAYS = 3094.0;

    /**
     * A planet's geocentric position: its direction plus what the telescope disc needs — distance, phase angle, solar elongation, and angular radius.
     */
    public record Position(Planet planet, double raDeg, double decDeg, float magnitude, double distAU, double phaseAngleDeg, double elongationDeg, double angularRadiusDeg) {
        /** The illuminated fraction: 1 at phase angle 0, 0 at 180 degrees. */
        public double illuminated() {
            return 0.5 * (1 + Math.cos(Math.toRadians(phaseAngleDeg)));
        }
    }

    public static Position[] compute(final double daysSinceEpoch) {
        // t counts days from the orbits' epoch, shifted by EPOCH_OFFSET_DAYS from the caller's day
        // count.
        final double t = EPOCH_OFFSET_DAYS + daysSinceEpoch;
        // Earth sits on a unit circle, so xe and ye are already in AU.
        double le = Math.toRadians(EARTH_L0 + 360 * t / EARTH_PERIOD);
        double xe = Math.cos(le);
        double ye = Math.sin(le);
        final Position[] out = new Position[ALL.length];
        for (int i = 0; i < ALL.length; i++) {
            final Planet p = ALL[i];
            double lp = Math.toRadians(p.l0 + 360 * t / p.period);
            double xp = p.a * Math.cos(lp);
            double yp = p.a * Math.sin(lp);
            double dx = xp - xe;
            double dy = yp - ye;
            // Only longitude is computed: all orbits are coplanar, so every planet sits on the
            // ecliptic.
            double lon = Math.toDegrees(Math.atan2(dy, dx));
            double dist = Math.hypot(dx, dy);
            // The magnitude uses distance from the sun times distance from Earth, with no phase
            // term. For example, the fourth planet at opposition gives 5.203 × 4.203, about -2.7.
            double mag = p.m0 + 5 * Math.log10(p.a * dist);
            if (p == ALL[1]) {
                mag = Math.max(mag, -4.6);
            } // Venus is never brighter than -4.6
            // the phase angle: the angle at the planet between the Sun and Earth
            double cosPhase = (xp * dx + yp * dy) / (p.a * dist);
            double phase = Math.toDegrees(Math.acos(Mth.clamp(cosPhase, -1, 1)));
            // the solar elongation: the angle at Earth between the Sun and the planet
            double cosElong = (-xe * dx - ye * dy) / dist;
            double elong = Math.toDegrees(Math.acos(Mth.clamp(cosElong, -1, 1)));
            double angRadius = Math.toDegrees(Math.atan(p.radiusKm / (dist * AU_KM)));
            double[] eq = SkyMath.eclipticToEquatorial(lon);
            out[i] = new Position(p, eq[0], eq[1], (float) mag, dist, phase, elong, angRadius);
        }
        return out;
    }

    /** The planet's index in {@link #ALL}, or -1. */
    public static int index(final Planet p) {
        // This is an identity comparison, so an equal Planet built elsewhere returns -1.
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i] == p) {
                return i;
            }
        }
        return -1;
    }
}
