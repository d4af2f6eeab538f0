package dev.garbelio.sky;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;

import dev.garbelio.core.GarbelioConfig;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * The telescope discs and planetary moons. Each planet's disc is a shaded quad at its direction, sized by its
 * real angular radius times the exaggeration, fading in as the disc gains enough screen pixels to read.
 *
 * <p>Moon offsets swing along the local direction of the ecliptic by the exaggerated orbit's projection.
 */
public final class PlanetDiscs {
    /** The multiplier applied to the planet-size setting. */
    private static final float BASE_EXAGGERATION = 12f;

    private static final float RADIUS = 99.4f;

    private PlanetDiscs() {
    }

    /** The rotation periods in hours, by planet index. */
    private static final double[] ROTATION_HOURS = {1407.6, 5832.0, 24.62, 9.925, 10.66};

    /** Saturn's ring-pole equatorial direction (RA, Dec in degrees). */
    private static final double RING_POLE_RA = 40.59;
    private static final double RING_POLE_DEC = 83.54;

    /** A satellite: its parent planet's index, orbit size in planet radii, period (days), phase at epoch and magnitude. */
    public record Moon(String name, int planet, double a, double period, double phase0, float mag) {
    }

    /**
     * The planet field indexes Planets.ALL. The a field is in the parent's radii, so orbits grow
     * with the exaggeration.
     */
    public static final Moon[] MOONS = {
        new Moon("Io", 3, 5.9, 1.769, 0.1, 5.0f),
        new Moon("Europa", 3, 9.4, 3.551, 2.3, 5.3f),
        new Moon("Ganymede", 3, 15.0, 7.155, 4.1, 4.6f),
        new Moon("Callisto", 3, 26.4, 16.689, 1.2, 5.7f),
        new Moon("Titan", 4, 20.3, 15.945, 3.0, 8.4f),
    };

    /** The effective exaggeration for the current setting. */
    public static float exaggeration() {
        return BASE_EXAGGERATION * GarbelioConfig.planetSize();
    }

    public static float discRadiusDeg(final Planets.Position p) {
        return (float) p.angularRadiusDeg() * exaggeration();
    }

    /** The disc's fade-in as its exaggerated diameter gains screen pixels: hidden below 2.5 px, full past 7 px. */
    public static float discAlpha(final SkyState st, final Planets.Position p) {
        if (!st.telescope) {
            return 0f;
        }
        // This is the diameter in screen pixels; the floor on degreesPerPixel avoids a divide by
        // zero. Worked example: a radius of 0.01° at 0.004°/px is 5 px, partly faded in.
        float px = 2f * discRadiusDeg(p) / Math.max(1e-4f, st.degreesPerPixel);
        return SkyMath.smoothstep(2.5f, 7f, px);
    }

    public static void render(final SkyState st, final Planets.Position[] positions) {
        final ShaderInstance shader = SkyShaders.body;
        if (shader == null || !st.telescope) {
            return;
        }
        // fade with the stars' visibility and the rain
        float skyVis = Mth.clamp(0.3f + st.starVis * 2f, 0f, 1f) * (1f - st.rain);
        if (skyVis < 0.01f) {
            return;
        }
        final Vector3f centre = new Vector3f();
        final Vector3f east = new Vector3f();
        final Vector3f north = new Vector3f();
        final Vector3f world = new Vector3f();
        final Vector3f worldE = new Vector3f();
        final Vector3f worldN = new Vector3f();
        final Vector3f tmp = new Vector3f();
        boolean any = false;
        for (final Planets.Position p : positions) {
            final float alpha = discAlpha(st, p) * skyVis;
            if (alpha < 0.01f) {
                continue;
            }
            st.worldDirection(p.raDeg(), p.decDeg(), world);
            // fade out toward the horizon
            float ext = SkyMath.smoothstep(-0.02f, 0.15f, world.y);
            if (ext < 0.01f) {
                continue;
            }
            // The shader is bound once, and only if some disc will draw.
            if (!any) {
                RenderSystem.setShader(() -> shader);
                any = true;
            }
            int kind = Planets.index(p.planet());
            DeepSky.tangentBasis(p.raDeg(), p.decDeg(), centre, east, north);
            centre.normalize(RADIUS);
            st.siderealRot.transform(worldE.set(east)); // the disc's tangent frame in world space
            st.siderealRot.transform(worldN.set(north));
            // the sun's direction projected off the line of sight gives the lit limb's angle; 0 when they are parallel
            tmp.set(st.sunDir).sub(new Vector3f(world).mul(world.dot(st.sunDir)));
            float limbAngle = tmp.lengthSquared() > 1e-6f ? (float) Math.atan2(tmp.dot(worldN), tmp.dot(worldE)) : 0f;
            float phase = (float) Math.toRadians(p.phaseAngleDeg());
            // the spin angle from the rotation period
            float rotation = (float) (Mth.TWO_PI * (st.days * 24.0 / ROTATION_HOURS[kind] % 1.0));
            float pz = rotation;
            float pw = 0f;
            float extent = 1.15f;
            if (kind == 3) {
                pw = rotation + 1f;
            }
            else if (kind == 4) {
                // This quad spans 2.45 radii instead of 1.15 to leave room around the disc.
                extent = 2.45f;
                final Vector3f pole = SkyMath.direction(RING_POLE_RA, RING_POLE_DEC, 1f, new Vector3f());
                final Vector3f los = SkyMath.direction(p.raDeg(), p.decDeg(), 1f, new Vector3f());
                // sinB is the sine of the pole's tilt toward the viewer, and pw passes that tilt
                // as an angle.
                float sinB = pole.dot(los);
                tmp.set(pole).sub(new Vector3f(los).mul(sinB));
                float polePa = tmp.lengthSquared() > 1e-6f ? (float) Math.atan2(tmp.dot(north), tmp.dot(east)) : 0f;
                // pz is the pole's position angle turned by a quarter turn.
                pz = polePa + 1.5707964f;
                pw = (float) Math.asin(Mth.clamp(sinB, -1f, 1f));
            }
            float radiusDeg = discRadiusDeg(p);
            // tan turns the angular half-width into world units on the flat quad at RADIUS. For
            // example, 0.1° at extent 1.15 gives about 0.2.
            float half = (float) (RADIUS * Math.tan(Math.toRadians(radiusDeg * extent)));
            shader.safeGetUniform("Kind").set(kind);
            shader.safeGetUniform("Params").set(phase, limbAngle, pz, pw);
            shader.safeGetUniform("Extent").set(extent);
            RenderSystem.setShaderColor(1f, 1f, 1f, alpha * ext);
            BufferUploader.drawWithShader(DeepSky.quad(st.sidereal, centre, east, north, half));
        }
    }

    /**
     * The satellite's offset from its planet in east/north degrees: the exaggerated orbit's projection,
     * laid along the local direction of the ecliptic.
     */
    public static void moonOffset(final Moon moon, final Planets.Position p,
            final double days, final float[] out) {
        // sin keeps only the across-sky part of the circular orbit, so a moon crosses its planet
        // twice per period.
        double ang = Mth.TWO_PI * (days / moon.period) + moon.phase0;
        double sep = moon.a * p.angularRadiusDeg() * exaggeration() * Math.sin(ang);
        // The ecliptic's local direction is found by stepping half a degree of longitude either
        // side of the planet.
        final double[] ahead = SkyMath.eclipticToEquatorial(SkyMath.normalizeDegrees(eclipticLon(p) + 0.5));
        final double[] behind = SkyMath.eclipticToEquatorial(SkyMath.normalizeDegrees(eclipticLon(p) - 0.5));
        double dEast = ahead[0] - behind[0];
        // Wrap the RA difference into ±180 so that a step across 0° RA doesn't read as a near-full
        // turn.
        if (dEast > 180) {
            dEast -= 360;
        }
        if (dEast < -180) {
            dEast += 360;
        }
        // RA degrees shrink by cos(dec) on the sky, which turns the difference into east degrees.
        dEast *= Math.cos(Math.toRadians(p.decDeg()));
        double dNorth = ahead[1] - behind[1];
        double len = Math.hypot(dEast, dNorth);
        // If the direction is degenerate, the offset falls back to due east.
        double ex = len > 1e-6 ? dEast / len : 1;
        double ny = len > 1e-6 ? dNorth / len : 0;
        out[0] = (float) (sep * ex);
        out[1] = (float) (sep * ny);
    }

    private static double eclipticLon(final Planets.Position p) {
        double ra = Math.toRadians(p.raDeg());
        double dec = Math.toRadians(p.decDeg());
        double eps = Math.toRadians(SkyMath.OBLIQUITY_DEG);
        // This converts RA/Dec to ecliptic longitude; tan(dec) grows without bound near the
        // celestial poles.
        double lon = Math.atan2(Math.sin(ra) * Math.cos(eps) + Math.tan(dec) * Math.sin(eps), Math.cos(ra));
        return SkyMath.normalizeDegrees(Math.toDegrees(lon));
    }
}
