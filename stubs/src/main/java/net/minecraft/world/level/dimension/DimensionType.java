// Stand-in for Minecraft 1.21.1 (Mojang names): dimension settings and the vanilla sun/moon curves. The real record
// also carries infiniburn, monster and other settings the stand-in has no use for.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;
import net.minecraft.util.Mth;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean hasCeiling, boolean natural, int minY, int height) {
    public static final float[] MOON_BRIGHTNESS_PER_PHASE = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F};

    public boolean hasFixedTime() { return fixedTime.isPresent(); }

    public float timeOfDay(long dayTime) {
        double d0 = Mth.frac(fixedTime.orElse(dayTime) / 24000.0 - 0.25);
        double d1 = 0.5 - Math.cos(d0 * Math.PI) / 2.0;
        return (float) (d0 * 2.0 + d1) / 3.0F;
    }

    public int moonPhase(long dayTime) { return (int) (dayTime / 24000L % 8L + 8L) % 8; }
}
