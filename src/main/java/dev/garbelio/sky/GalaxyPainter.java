package dev.garbelio.sky;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.stream.IntStream;

import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

/**
 * Paints the Milky Way: a band shaped in galactic coordinates and broken up by noise,
 * plus the Magellanic Clouds and Andromeda.
 */
public final class GalaxyPainter {

    private GalaxyPainter() {
    }

    /** Band colours: warm toward the galactic core, cool out in the disk. */
    private static final float[] WARM = {1.0F, 0.91F, 0.78F};
    private static final float[] COOL = {0.74F, 0.84F, 1.0F};

    /**
     * Fills an equirectangular map in right ascension and declination; the alpha channel
     * carries the brightness, 0..1.
     */
    public static NativeImage paint(int width, int height, long seed) {
        Noise noise = new Noise(seed);
        NativeImage img = new NativeImage(NativeImage.Format.RGBA, width, height, false);
        // Rows are independent, so they are painted in parallel.
        IntStream.range(0, height).parallel().forEach(y -> {
            // Pixel centres: declination runs from +90 at the top row to -90 at the bottom, and RA
            // runs from 0 to 360 left to right. GalaxyMosaic.sample uses the same half-pixel
            // mapping.
            double decDeg = 90.0 - (y + 0.5) * 180.0 / height;
            double dec = Math.toRadians(decDeg);
            double cd = Math.cos(dec);
            double sd = Math.sin(dec);
            for (int x = 0; x < width; x++) {
                double raDeg = (x + 0.5) * 360.0 / width;
                double ra = Math.toRadians(raDeg);
                // Noise is taken at the unit vector, so it has no seam at RA 0/360 and no pinching
                // at the poles.
                double ux = cd * Math.cos(ra);
                double uy = cd * Math.sin(ra);
                double uz = sd;
                double[] gal = SkyMath.equatorialToGalactic(raDeg, decDeg);
                double l = gal[0];
                double b = gal[1];
                double p1 = noise.fbm(ux * 5.5, uy * 5.5, uz * 5.5, 4);
                // Three scales, coarse to fine. The small offsets keep the layers from lining up
                // at the origin.
                double p2 = noise.fbm(ux * 16.0 + 3.0, uy * 16.0, uz * 16.0, 3);
                // Fine noise, for the rift's texture and the speckle.
                double p3 = noise.fbm(ux * 44.0, uy * 44.0 + 7.0, uz * 44.0, 2);
                // Band thickness in degrees of latitude: 11.1 at l = 0, narrowing toward 4.6 far
                // from the core.
                double sigma = 4.6 + 6.5 * Math.exp(-sq(l / 75.0));
                double band = (0.4 + 0.6 * Math.exp(-sq(l / 100.0))) * Math.exp(-sq(b / sigma));
                // Two bulges centred on l = 0, b = 0.
                band += 1.25 * Math.exp(-sq(l / 15.0) - sq(b / 9.5));
                band += 0.45 * Math.exp(-sq(l / 28.0) - sq(b / 5.0));
                band += 0.1 * Math.exp(-sq(b / 17.0)) * (0.45 + 0.55 * Math.cos(Math.toRadians(l)));
                band *= 0.45 + 0.8 * (0.5 + 0.5 * p1);
                band *= 0.7 + 0.6 * (0.5 + 0.5 * p2);
                // The rift: a meandering dark lane along the band, faded in and out over longitude.
                double riftIn = SkyMath.smoothstep(-70.0, -45.0, l) * (1.0 - SkyMath.smoothstep(70.0, 92.0, l));
                if (riftIn > 0.0) {
                    double bc = 1.3 + 2.0 * Math.sin(Math.toRadians(l * 1.7 + 25.0)) + 0.8 * p1;
                    double rw = 2.4 + 1.4 * (0.5 + 0.5 * p2);
                    double rift = riftIn * Math.exp(-sq((b - bc) / rw)) * (0.65 + 0.35 * (0.5 + 0.5 * p3));
                    // At full strength the rift removes up to 74% of the band's light.
                    band *= 1.0 - 0.74 * rift;
                }
                // A dark patch centred on l = -56.5, b = -1.5.
                double dl = angleDiff(l, -56.5);
                double db = b + 1.5;
                band *= 1.0 - 0.8 * Math.exp(-(dl * dl + db * db) / (3.2 * 3.2));
                // Sparse bright grain, strongest where the band is.
                double speckle = Math.pow(0.5 + 0.5 * p3, 7.0) * 0.5 * (0.25 + band);
                double intensity = band * 0.85 + speckle;
                double warmT = Math.exp(-sq(l / 40.0)) * Math.exp(-sq(b / 12.0));
                double r = COOL[0] + (WARM[0] - COOL[0]) * warmT;
                double g = COOL[1] + (WARM[1] - COOL[1]) * warmT;
                double bl = COOL[2] + (WARM[2] - COOL[2]) * warmT;
                // The Magellanic Clouds: soft glows, the Small Cloud smaller and fainter.
                double lmc = 0.55 * Math.exp(-sq(angularDistance(ux, uy, uz, 80.9, -69.75) / 3.8)) * (0.75 + 0.25 * (0.5 + 0.5 * p2));
                double smc = 0.35 * Math.exp(-sq(angularDistance(ux, uy, uz, 13.2, -72.8) / 2.4)) * (0.80 + 0.20 * (0.5 + 0.5 * p2));
                double m31 = andromeda(raDeg, decDeg);
                double extra = lmc + smc + m31;
                if (extra > 0.001) {
                    // w is the companions' share of the total light at this pixel.
                    double w = extra / (extra + intensity + 1e-6);
                    // The companions pull the colour toward a neutral white by their share of the light.
                    r += (0.92 - r) * w;
                    g += (0.93 - g) * w;
                    bl += (1.00 - bl) * w;
                    intensity += extra;
                }
                // Intensity can exceed 1, and to255 clamps it, so the brightest parts saturate.
                int a = to255(intensity);
                img.setPixelRGBA(x, y, FastColor.ABGR32.color(a, to255(bl), to255(g), to255(r)));
            }
        });
        return img;
    }

    /**
     * Andromeda as a small elliptical glow with a brighter nucleus.
     * RA and Dec are in degrees.
     */
    private static double andromeda(double raDeg, double decDeg) {
        double ra0 = 10.68;
        double dec0 = 41.27;
        // RA difference scaled by cos(dec0), giving roughly degrees on the sky.
        double dx = angleDiff(raDeg, ra0) * Math.cos(Math.toRadians(dec0));
        double dy = decDeg - dec0;
        // Outside an 8-degree box both Gaussians are negligible, so they are skipped.
        if (Math.abs(dx) > 8.0 || Math.abs(dy) > 8.0) {
            return 0.0;
        }
        // Elongated along a position angle of 35 degrees.
        double pa = Math.toRadians(35.0);
        // Rotates into the long axis u (2.4° scale) and the short axis v (0.75°).
        double u = dx * Math.cos(pa) + dy * Math.sin(pa);
        double v = -dx * Math.sin(pa) + dy * Math.cos(pa);
        return 0.32 * Math.exp(-sq(u / 2.4) - sq(v / 0.75)) + 0.25 * Math.exp(-sq(u / 0.6) - sq(v / 0.35));
    }

    private static double angularDistance(double ux, double uy, double uz, double raDeg, double decDeg) {
        double ra = Math.toRadians(raDeg);
        double dec = Math.toRadians(decDeg);
        double cd = Math.cos(dec);
        double dot = ux * cd * Math.cos(ra) + uy * cd * Math.sin(ra) + uz * Math.sin(dec);
        // The clamp keeps acos defined when rounding pushes the dot product just past ±1.
        return Math.toDegrees(Math.acos(Mth.clamp(dot, -1.0, 1.0)));
    }

    private static double angleDiff(double a, double b) {
        // Java's % keeps the sign of a - b, so the result lies in -360..360 before being folded
        // into -180..180.
        double d = (a - b) % 360.0;
        if (d > 180.0) {
            d -= 360.0;
        }
        if (d < -180.0) {
            d += 360.0;
        }

        return d;
    }

    private static double sq(double v) {
        return v * v;
    }

    private static int to255(double v) {
        return (int) Math.round(Mth.clamp(v, 0.0, 1.0) * 255.0);
    }
}
