// Stand-in for Minecraft 1.21.1 (Mojang names): the client's copy of a level: its own clock (kept in step by the
// server's time packets), the sky's colour, darkness and stars as the game works them out, and its players.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.Mth;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    private final ClientLevelData clientLevelData;
    /**
     * Always the overworld look here, whatever dimension type is passed; vanilla picks the effects
     * from the dimension type.
     */
    private final DimensionSpecialEffects effects = new DimensionSpecialEffects.OverworldEffects();
    private final List<LocalPlayer> players = new ArrayList<>();
    private int skyFlashTime;

    /** Host constructor (the real one also takes the connection, the renderer, ...). */
    public ClientLevel(ClientLevelData levelData, ResourceKey<Level> dimension, DimensionType dimensionType, long biomeZoomSeed) {
        super(dimension, dimensionType, true, biomeZoomSeed, levelData);
        clientLevelData = levelData;
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        tickTime();
        if (skyFlashTime > 0) setSkyFlashTime(skyFlashTime - 1);
    }

    public void tickEntities() {
        players.forEach(LocalPlayer::tick);
        tickBlockEntities();
    }

    private void tickTime() {
        clientLevelData.gameTime++;
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) clientLevelData.dayTime++;
    }

    public void setGameTime(long time) { clientLevelData.gameTime = time; }

    /** A negative time (from the server) stops the daylight cycle on this client. */
    public void setDayTime(long time) {
        getGameRules().getRule(GameRules.RULE_DAYLIGHT).set(time >= 0L, null);
        clientLevelData.dayTime = Math.abs(time);
    }

    @Override public ClientLevelData getLevelData() { return clientLevelData; }
    public DimensionSpecialEffects effects() { return effects; }

    /** Plains' sky colour (0x78A7FF) by daylight, greyed by rain and thunder, whitened by a sky flash. */
    public Vec3 getSkyColor(Vec3 pos, float partialTick) {
        // pos is ignored in this stub; vanilla blends the sky colours of the biomes around it.
        float light = Mth.clamp(Mth.cos(getTimeOfDay(partialTick) * Mth.TWO_PI) * 2.0F + 0.5F, 0.0F, 1.0F);
        float[] c = {0x78 / 255.0F * light, 0xA7 / 255.0F * light, light};
        grey(c, getRainLevel(partialTick), 0.6F);
        grey(c, getThunderLevel(partialTick), 0.2F);
        float flash = skyFlashTime > 0 ? Math.min(1.0F, skyFlashTime - partialTick) * 0.45F : 0.0F;
        return new Vec3(c[0] * (1.0F - flash) + 0.8F * flash, c[1] * (1.0F - flash) + 0.8F * flash, c[2] * (1.0F - flash) + flash);
    }

    private static void grey(float[] c, float amount, float scale) {
        float grey = (c[0] * 0.3F + c[1] * 0.59F + c[2] * 0.11F) * scale;
        float keep = 1.0F - amount * 0.75F;
        for (int i = 0; i < 3; i++) {
            c[i] = c[i] * keep + grey * (1.0F - keep);
        }
    }

    public float getSkyDarken(float partialTick) {
        float f = 1.0F - Mth.clamp(1.0F - (Mth.cos(getTimeOfDay(partialTick) * Mth.TWO_PI) * 2.0F + 0.2F), 0.0F, 1.0F);
        f *= 1.0F - getRainLevel(partialTick) * 5.0F / 16.0F;
        f *= 1.0F - getThunderLevel(partialTick) * 5.0F / 16.0F;
        return f * 0.8F + 0.2F;
    }

    public float getStarBrightness(float partialTick) {
        float f = Mth.clamp(1.0F - (Mth.cos(getTimeOfDay(partialTick) * Mth.TWO_PI) * 2.0F + 0.25F), 0.0F, 1.0F);
        return f * f * 0.5F;
    }

    public void setSkyFlashTime(int timeFlash) { skyFlashTime = timeFlash; }
    @Override public List<LocalPlayer> players() { return players; }

    public static class ClientLevelData implements LevelData {
        private final GameRules gameRules = new GameRules();
        private long gameTime;
        private long dayTime;
        private boolean raining;

        @Override public long getGameTime() { return gameTime; }
        @Override public long getDayTime() { return dayTime; }
        /**
         * Always false in this stub, whereas vanilla's client level data keeps a thundering flag.
         */
        @Override public boolean isThundering() { return false; }
        @Override public boolean isRaining() { return raining; }
        @Override public void setRaining(boolean r) { raining = r; }
        @Override public GameRules getGameRules() { return gameRules; }

        /**
         * Vanilla gives the level's minimum build height for superflat worlds; this stub always
         * gives 63.
         */
        public double getHorizonHeight(Level level) { return 63.0; }
    }
}
