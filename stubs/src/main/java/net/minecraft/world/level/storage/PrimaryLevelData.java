// Stand-in for Minecraft 1.21.1 (Mojang names): the world's level data, kept in memory (nothing is saved): clock,
// weather and its timers, game rules. A new world starts at time 0 in clear weather.
package net.minecraft.world.level.storage;

import net.minecraft.world.level.GameRules;

public class PrimaryLevelData implements LevelData {
    private final GameRules gameRules = new GameRules();
    public long gameTime, dayTime;
    public boolean raining, thundering;
    public int clearWeatherTime, rainTime, thunderTime;

    @Override public long getGameTime() { return gameTime; }
    @Override public long getDayTime() { return dayTime; }
    @Override public boolean isThundering() { return thundering; }
    @Override public boolean isRaining() { return raining; }
    @Override public void setRaining(boolean raining) { this.raining = raining; }
    @Override public GameRules getGameRules() { return gameRules; }
}
