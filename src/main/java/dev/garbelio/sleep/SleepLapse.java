package dev.garbelio.sleep;

import dev.garbelio.Garbelio;
import dev.garbelio.core.SleepConfig;
import dev.garbelio.mixin.ChunkMapAccessor;
import dev.garbelio.mixin.LevelAccessor;
import dev.garbelio.mixin.MinecraftServerAccessor;
import dev.garbelio.mixin.ServerLevelAccessor;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Fast-forwards the night instead of skipping it, by multi-ticking a level. Each real gametick in
 * an active night runs up to {@code targetRate - 1} extra ticks inline here, within a time budget.
 * The night ends when it is day again, when the safety cap is hit, or when the night skip is no
 * longer requested (the sleepers got up).
 */
public final class SleepLapse {
    private SleepLapse() {}

    /** Day time the rate is aimed at. */
    private static final long DAWN = 23460L;

    /** Hard safety cap on the extra ticks of a single night. */
    private static final long MAX_LAPSE_TICKS = 36000L;

    /** True while any level's gameloop is currently multi-ticked. */
    private static boolean inSubTick = false;

    public static boolean inSubTick() {
        return inSubTick;
    }

    /** Sequence state per level with an active lapse. */
    private static final Map<ServerLevel, Lapse> ACTIVE = new IdentityHashMap<>();

    /** {@code touched} is set each tick the night skip is intercepted; a tick without it ends the
     * lapse. */
    private static final class Lapse {
        boolean touched;
        int targetRate;          // rate aimed for on each real tick
        long advanced;           // extra ticks run by sub-ticking
        int realTicks;           // active gameticks, for logging and the 20-tick resend
        // Smoothed achieved rate sent to clients. < 0 = unset.
        float rateEma = -1f;
        int lastSentRate = -1; // for the payload throttle
    }

    /**
     * Called where vanilla would skip the night. Returns {@code true} to take over when night
     * passing applies to the level, starting a lapse if none is running yet.
     */
    public static boolean interceptNightSkip(ServerLevel level) {
        // Returning false leaves vanilla's own night skip in effect.
        if (!applies(level)) return false;
        Lapse lapse = ACTIVE.get(level);
        if (lapse == null) {
            lapse = new Lapse();
            // The target rate is fixed when the lapse starts and is not recomputed during it.
            lapse.targetRate = desiredRate(level);
            ACTIVE.put(level, lapse);
            Garbelio.LOGGER.info(
                    "[Garbelio] Night passing in {} from day time {} at up to {}x ({} sleeping)",
                    level.dimension().location(), level.getDayTime() % 24000L, lapse.targetRate,
                    level.players().stream().filter(LivingEntity::isSleeping).count());
        }
        // The post-tick handler consumes this flag. It must be set again on every tick, or the
        // lapse ends.
        lapse.touched = true;
        return true;
    }

    /** Night passing applies to dimensions that have a sky, no fixed time and the daylight cycle
     * gamerule on. */
    private static boolean applies(ServerLevel level) {
        return SleepConfig.enabled()
                && level.dimensionType().hasSkyLight()
                && !level.dimensionType().hasFixedTime()
                && level.getGameRules().getBoolean(GameRules.RULE_DAYLIGHT);
    }

    public static final class Events {
        /** After every level tick: runs the extra ticks for a level with an active lapse. */
        @SubscribeEvent
        public void onLevelTick(LevelTickEvent.Post event) {
            // The isEmpty check skips the map lookup on every level tick when no lapse is running.
            if (event.getLevel() instanceof ServerLevel level && !ACTIVE.isEmpty()) {
                tickLevel(level);
            }
        }

        /** Drop per-level state when a level unloads mid-sequence. */
        @SubscribeEvent
        public void onLevelUnload(LevelEvent.Unload event) {
            if (event.getLevel() instanceof ServerLevel level) {
                ACTIVE.remove(level);
            }
        }

        @SubscribeEvent
        public void onServerStopping(ServerStoppingEvent event) {
            ACTIVE.clear();
        }
    }

    private static void tickLevel(ServerLevel level) {
        Lapse lapse = ACTIVE.get(level);
        if (lapse == null) return;
        if (!lapse.touched) { // night skip no longer requested -> end
            end(level, lapse, false);
            return;
        }
        // Cleared here, so the next tick needs a fresh intercept to continue.
        lapse.touched = false;
        int want = lapse.targetRate - 1;
        int done = runSubTicks(level, want);
        lapse.advanced += done;
        lapse.realTicks++;
        // Push the new time to the clients.
        ((MinecraftServerAccessor) level.getServer()).garbelio$synchronizeTime(level);
        // The achieved rate counts the real tick as well. For example, 7 sub-ticks give 8.
        sendRate(level, lapse, done + 1);
        // advanced counts only sub-ticks. The cap of 36000 is one and a half days of extra ticks.
        if (level.isDay() || lapse.advanced >= MAX_LAPSE_TICKS) {
            end(level, lapse, true);
        }
    }

    /** The rate that reaches dawn in the configured night length, within the configured limits. */
    private static int desiredRate(ServerLevel level) {
        // floorMod keeps t within 0..23999, even when day time is negative.
        long t = Math.floorMod(level.getDayTime(), 24000L);
        // Example: t = 13000 gives toDawn 10460. With a night length of 10 s (200 ticks), ideal is
        // ceil(52.3) = 53 before clamping.
        long toDawn = Math.floorMod(DAWN - t, 24000L);
        if (toDawn == 0) toDawn = 1; // already at dawn
        int ideal = Mth.ceil(toDawn / (SleepConfig.nightSeconds() * 20.0));
        return Mth.clamp(ideal, SleepConfig.minRate(), SleepConfig.maxRate());
    }

    private static int runSubTicks(ServerLevel level, int want) {
        if (want <= 0) return 0;
        long start = System.nanoTime();
        long budget = SleepConfig.tickBudgetMillis() * 1_000_000L;
        // Example: minRate 4 means 3 sub-ticks always run, whatever the budget. With minRate 1,
        // the budget applies from the first sub-tick.
        int floor = Math.max(0, SleepConfig.minRate() - 1); // sub-ticks run before the budget applies
        var acc = (ServerLevelAccessor) level;
        int done = 0;
        inSubTick = true;
        // Both flags are reset in finally, so a throwing sub-tick cannot leave the level marked as
        // mid-tick.
        acc.garbelio$setHandlingTick(true);
        try {
            for (int i = 0; i < want; i++) {
                subTick(level, acc);
                // The budget is checked only after a whole sub-tick, so the last sub-tick can
                // overrun it.
                if (++done >= floor && System.nanoTime() - start > budget) break;
            }
        } finally {
            acc.garbelio$setHandlingTick(false);
            inSubTick = false;
        }
        return done;
    }

    /** One tick of this level's weather, time, scheduled block and fluid ticks, chunk ticks, block
     * entities and block events, without entities or sleep handling. */
    private static void subTick(ServerLevel level, ServerLevelAccessor acc) {
        acc.garbelio$advanceWeatherCycle();
        level.updateSkyBrightness();
        acc.garbelio$tickTime();
        if (!level.isDebug()) {
            // Read after tickTime, so scheduled ticks due at the advanced time run in this
            // sub-tick.
            long gameTime = level.getGameTime();
            // At most 65536 scheduled block ticks, and likewise fluid ticks, run per sub-tick.
            level.getBlockTicks().tick(gameTime, 65536, acc::garbelio$tickBlock);
            level.getFluidTicks().tick(gameTime, 65536, acc::garbelio$tickFluid);
        }
        var mapAcc = (ChunkMapAccessor) level.getChunkSource().chunkMap;
        int randomTickSpeed = level.getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        for (ChunkHolder holder : mapAcc.garbelio$getChunks()) {
            LevelChunk chunk = holder.getTickingChunk();
            // Chunks that are not yet ready to tick are skipped.
            if (chunk == null) continue;
            ChunkPos pos = chunk.getPos();
            if (!level.shouldTickBlocksAt(pos.toLong())) continue;
            // Only chunks near a player that allow natural spawning are ticked.
            if (!level.isNaturalSpawningAllowed(pos) || !mapAcc.garbelio$anyPlayerCloseEnoughForSpawning(pos)) {
                continue;
            }
            level.tickChunk(chunk, randomTickSpeed);
        }
        ((LevelAccessor) level).garbelio$tickBlockEntities();
        acc.garbelio$runBlockEvents();
    }

    /** Broadcasts the achieved rate, smoothed, to listening clients: when it changes by more than
     * about an eighth, and otherwise every 20 real ticks. */
    private static void sendRate(ServerLevel level, Lapse lapse, int achieved) {
        // Exponential average with weight 0.25. The first sample seeds it directly. For example,
        // an average of 8 with an achieved 4 gives 7.
        lapse.rateEma = lapse.rateEma < 0
                ? achieved
                : Mth.lerp(0.25f, lapse.rateEma, achieved);
        // Kept at 2 or more while running, because clients read 1 or less as the end.
        int rate = Math.max(2, Math.round(lapse.rateEma));
        boolean changed = lapse.lastSentRate < 0
                || Math.abs(rate - lapse.lastSentRate) > Math.max(1, lapse.lastSentRate / 8);
        // The 20-tick resend keeps the client's 4-second staleness timer from ending the visuals.
        if (!changed && lapse.realTicks % 20 != 0) return;
        lapse.lastSentRate = rate;
        broadcast(level, new LapsePayload(rate));
    }

    private static void broadcast(ServerLevel level, LapsePayload payload) {
        for (ServerPlayer player : level.players()) {
            // Only clients that registered the channel get the payload.
            if (player.connection.hasChannel(LapsePayload.TYPE)) {
                PacketDistributor.sendToPlayer(player, payload);
            }
        }
    }

    private static void end(ServerLevel level, Lapse lapse, boolean morning) {
        // Removed first, so an exception in the wake-up steps cannot leave the lapse running.
        ACTIVE.remove(level);
        broadcast(level, new LapsePayload(0));
        if (!morning) {
            Garbelio.LOGGER.info(
                    "[Garbelio] Night passing in {} stopped at day time {} (sleepers got up)",
                    level.dimension().location(), level.getDayTime() % 24000L);
            return;
        }
        // Let sleep-finished listeners move the time forward.
        long now = level.getDayTime();
        // Passing now as both values means only a listener can move the time, and only forward
        // moves are applied.
        long chosen = EventHooks.onSleepFinished(level, now, now);
        if (chosen > now) {
            level.setDayTime(chosen);
        }
        if (SleepConfig.clearWeatherOnWake()
                && level.getGameRules().getBoolean(GameRules.RULE_WEATHER_CYCLE)
                && level.isRaining()) {
            level.resetWeatherCycle();
        }
        // Collect the sleepers first, then wake them.
        List<ServerPlayer> sleepers = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            if (player.isSleeping()) {
                sleepers.add(player);
            }
        }
        for (ServerPlayer player : sleepers) {
            player.stopSleepInBed(false, true);
        }
        // Refreshes the level's sleeping count after the wake-ups.
        level.updateSleepingPlayerList();
        Garbelio.LOGGER.info("[Garbelio] Morning in {}: advanced {} ticks over {} real ticks ({} players woken)",
                level.dimension().location(), lapse.advanced + lapse.realTicks, lapse.realTicks, sleepers.size());
    }
}
