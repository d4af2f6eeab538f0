// Stand-in for Minecraft 1.21.1 (Mojang names): the time of day, moon phase and moon brightness of a level.
package net.minecraft.world.level;

import net.minecraft.world.level.dimension.DimensionType;

public interface LevelTimeAccess {
    long dayTime();

    DimensionType dimensionType();

    default float getTimeOfDay(float partialTick) { return dimensionType().timeOfDay(dayTime()); }

    default int getMoonPhase() { return dimensionType().moonPhase(dayTime()); }

    default float getMoonBrightness() { return DimensionType.MOON_BRIGHTNESS_PER_PHASE[getMoonPhase()]; }
}
