// Stand-in for Minecraft 1.21.1 (Mojang names): a level's saved clock, weather flags and game rules.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.GameRules;

public interface LevelData {
    long getGameTime();

    long getDayTime();

    boolean isThundering();

    boolean isRaining();

    void setRaining(boolean raining);

    GameRules getGameRules();
}
