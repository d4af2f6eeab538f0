// Stand-in for Minecraft 1.21.1 (Mojang names): the game's random source; create(seed) is the legacy LCG, deterministic per seed.
package net.minecraft.util;

import net.minecraft.world.level.levelgen.LegacyRandomSource;

public interface RandomSource {
    /**
     * Vanilla seeds via RandomSupport.generateUniqueSeed(), not nanoTime.
     */
    static RandomSource create() { return create(System.nanoTime()); }

    static RandomSource create(long seed) { return new LegacyRandomSource(seed); }

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();
}
