// Stand-in for Minecraft 1.21.1 (Mojang names): the 48-bit linear congruential generator of java.util.Random.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class LegacyRandomSource implements RandomSource {
    private long seed;

    public LegacyRandomSource(long seed) { this.seed = (seed ^ 0x5DEECE66DL) & 0xFFFFFFFFFFFFL; }

    /**
     * Unlike Minecraft's version, which throws when another thread changes the seed during a step,
     * this stub doesn't detect concurrent use.
     */
    public int next(int bits) {
        seed = seed * 0x5DEECE66DL + 11L & 0xFFFFFFFFFFFFL;
        return (int) (seed >> 48 - bits);
    }

    @Override public int nextInt() { return next(32); }

    @Override public int nextInt(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        if ((bound & bound - 1) == 0) return (int) ((long) bound * next(31) >> 31);
        int bits, value;
        do {
            bits = next(31);
            value = bits % bound;
        } while (bits - value + (bound - 1) < 0);
        return value;
    }

    @Override public long nextLong() { return ((long) next(32) << 32) + next(32); }

    @Override public boolean nextBoolean() { return next(1) != 0; }

    @Override public float nextFloat() { return next(24) * 5.9604645E-8F; }

    @Override public double nextDouble() { return (((long) next(26) << 27) + next(27)) * 1.110223E-16F; }
}
