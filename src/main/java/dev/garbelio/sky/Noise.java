package dev.garbelio.sky;

/**
 * Seeded 3D gradient noise for the galaxy painting, summed over octaves.
 *
 * <p>The permutation table is filled once from the seed and never written again, so one instance
 * can be sampled from many threads at once.
 */
public final class Noise {

    /** The twelve gradient directions: the edge midpoints of a cube. */
    private static final int[][] GRADIENTS = {
        {1, 1, 0}, {-1, 1, 0}, {1, -1, 0}, {-1, -1, 0},
        {1, 0, 1}, {-1, 0, 1}, {1, 0, -1}, {-1, 0, -1},
        {0, 1, 1}, {0, -1, 1}, {0, 1, -1}, {0, -1, -1}};

    /** Lattice hash: a seeded shuffle of 0..255, doubled to skip the wrap-around. */
    private final int[] perm = new int[512];

    public Noise(long seed) {
        int[] p = new int[256];
        for (int i = 0; i < 256; i++) {
            p[i] = i;
        }
        // Fisher-Yates shuffle driven by a splitmix-style sequence
        long s = seed;
        for (int i = 255; i > 0; i--) {
            s += 0x9E3779B97F4A7C15L;
            long z = (s ^ (s >>> 30)) * 0xBF58476D1CE4E5B9L;
            z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
            z ^= z >>> 31;
            int j = (int) Math.floorMod(z, (long) (i + 1));
            int t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
        for (int i = 0; i < 512; i++) {
            perm[i] = p[i & 255];
        }
    }

    /**
     * Fractal sum of {@code octaves} octaves, each at twice the frequency and half the amplitude of
     * the one before, normalised to about -1..1.
     */
    public double fbm(double x, double y, double z, int octaves) {
        double sum = 0.0;
        double amplitude = 1.0;
        double total = 0.0;
        double frequency = 1.0;
        for (int i = 0; i < octaves; i++) {
            sum += amplitude * noise(x * frequency, y * frequency, z * frequency);
            total += amplitude;
            amplitude *= 0.5;
            frequency *= 2.0;
        }
        return total > 0.0 ? sum / total : 0.0;
    }

    /** One octave of gradient noise at a point, about -1..1. */
    private double noise(double x, double y, double z) {
        double fx = Math.floor(x);
        double fy = Math.floor(y);
        double fz = Math.floor(z);
        int xi = (int) fx & 255;
        int yi = (int) fy & 255;
        int zi = (int) fz & 255;
        x -= fx;
        y -= fy;
        z -= fz;
        double u = fade(x);
        double v = fade(y);
        double w = fade(z);

        int a = perm[xi] + yi;
        int aa = perm[a] + zi;
        int ab = perm[a + 1] + zi;
        int b = perm[xi + 1] + yi;
        int ba = perm[b] + zi;
        int bb = perm[b + 1] + zi;

        double x00 = lerp(u, grad(perm[aa], x, y, z), grad(perm[ba], x - 1, y, z));
        double x10 = lerp(u, grad(perm[ab], x, y - 1, z), grad(perm[bb], x - 1, y - 1, z));
        double x01 = lerp(u, grad(perm[aa + 1], x, y, z - 1), grad(perm[ba + 1], x - 1, y, z - 1));
        double x11 = lerp(u, grad(perm[ab + 1], x, y - 1, z - 1), grad(perm[bb + 1], x - 1, y - 1, z - 1));
        // the gradients have length sqrt(2), so the raw value stays within about +-1
        return lerp(w, lerp(v, x00, x10), lerp(v, x01, x11));
    }

    private static double grad(int hash, double x, double y, double z) {
        int[] g = GRADIENTS[hash % 12];
        return g[0] * x + g[1] * y + g[2] * z;
    }

    /** Quintic fade: zero first and second derivatives at the lattice points. */
    private static double fade(double t) {
        return t * t * t * (t * (t * 6.0 - 15.0) + 10.0);
    }

    private static double lerp(double t, double a, double b) {
        return a + (b - a) * t;
    }
}
