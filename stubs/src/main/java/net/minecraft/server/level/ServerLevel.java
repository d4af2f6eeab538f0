// Stand-in for Minecraft 1.21.1 (Mojang names): the server's level. tick() keeps vanilla 1.21.1's order: weather, the
// sleep check (night skip), sky brightness, time, scheduled block and fluid ticks, chunk random ticks, block events,
// then players and block entities.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.SleepStatus;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.*;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.ticks.LevelTicks;
import net.neoforged.neoforge.event.EventHooks;

public class ServerLevel extends Level {
    final List<ServerPlayer> players = new ArrayList<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final MinecraftServer server;
    private final PrimaryLevelData serverLevelData;
    private final SleepStatus sleepStatus = new SleepStatus();
    private int emptyTime;
    private final LevelTicks<Block> blockTicks = new LevelTicks<>(this::shouldTickBlocksAt);
    private final LevelTicks<Fluid> fluidTicks = new LevelTicks<>(this::shouldTickBlocksAt);
    private final Set<BlockEventData> blockEvents = new LinkedHashSet<>();
    private boolean handlingTick;

    /** Host constructor: a level of the server's world data (the real one also takes the chunk generator, progress listener...). */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType, long seed) {
        super(dimension, dimensionType, false, BiomeManager.obfuscateSeed(seed), server.getWorldData());
        this.server = server;
        this.serverLevelData = server.getWorldData();
    }

    public void tick(BooleanSupplier hasTimeLeft) {
        handlingTick = true;
        advanceWeatherCycle();
        int percentage = getGameRules().getInt(GameRules.RULE_PLAYERS_SLEEPING_PERCENTAGE);
        if (sleepStatus.areEnoughSleeping(percentage) && sleepStatus.areEnoughDeepSleeping(percentage, players)) {
            if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) {
                long next = levelData.getDayTime() + 24000L;
                setDayTime(EventHooks.onSleepFinished(this, next - next % 24000L, getDayTime()));
            }
            sleepStatus.removeAllSleepers();
            players.stream().filter(LivingEntity::isSleeping).toList().forEach(player -> player.stopSleepInBed(false, false));
            if (getGameRules().getBoolean(GameRules.RULE_WEATHER_CYCLE) && isRaining()) resetWeatherCycle();
        }
        updateSkyBrightness();
        tickTime();
        // Unlike vanilla, this stub does not consult the server's tick-rate state, so scheduled
        // and random ticks still run under /tick freeze.
        blockTicks.tick(getGameTime(), 65536, this::tickBlock);
        fluidTicks.tick(getGameTime(), 65536, this::tickFluid);
        chunkSource.tick(hasTimeLeft, true);
        runBlockEvents();
        handlingTick = false;
        if (!players.isEmpty()) emptyTime = 0;
        // Vanilla also keeps an empty level running while it has forced chunks, and ticks all of
        // its entities here; this stub ticks only its players and block entities.
        if (!players.isEmpty() || emptyTime++ < 300) {
            List.copyOf(players).forEach(ServerPlayer::tick);
            tickBlockEntities();
        }
    }

    protected void tickTime() {
        // Vanilla's tickTime also runs the world's scheduled timer events, as set by /schedule;
        // this stub only advances the game time and the day time.
        serverLevelData.gameTime++;
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) serverLevelData.dayTime++;
    }

    public void setDayTime(long time) { serverLevelData.dayTime = time; }

    /** Vanilla's weather timers and the rain/thunder levels easing by 0.01 a tick; changes are sent to the players. */
    private void advanceWeatherCycle() {
        boolean wasRaining = isRaining();
        if (dimensionType().hasSkyLight()) {
            PrimaryLevelData d = serverLevelData;
            if (getGameRules().getBoolean(GameRules.RULE_WEATHER_CYCLE)) {
                if (d.clearWeatherTime > 0) {
                    d.clearWeatherTime--;
                    d.thunderTime = d.thundering ? 0 : 1;
                    d.rainTime = d.raining ? 0 : 1;
                    d.thundering = d.raining = false;
                } else {
                    if (d.thunderTime > 0) {
                        if (--d.thunderTime == 0) d.thundering = !d.thundering;
                    } else {
                        d.thunderTime = d.thundering ? Mth.randomBetweenInclusive(random, 3600, 15600) : Mth.randomBetweenInclusive(random, 12000, 180000);
                    }
                    if (d.rainTime > 0) {
                        if (--d.rainTime == 0) d.raining = !d.raining;
                    } else {
                        d.rainTime = d.raining ? Mth.randomBetweenInclusive(random, 12000, 24000) : Mth.randomBetweenInclusive(random, 12000, 180000);
                    }
                }
            }
            oThunderLevel = thunderLevel;
            thunderLevel = Mth.clamp(thunderLevel + (d.thundering ? 0.01F : -0.01F), 0.0F, 1.0F);
            oRainLevel = rainLevel;
            rainLevel = Mth.clamp(rainLevel + (d.raining ? 0.01F : -0.01F), 0.0F, 1.0F);
        }
        if (oRainLevel != rainLevel) broadcast(ClientboundGameEventPacket.RAIN_LEVEL_CHANGE, rainLevel);
        if (oThunderLevel != thunderLevel) broadcast(ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE, thunderLevel);
        if (wasRaining != isRaining()) {
            broadcast(wasRaining ? ClientboundGameEventPacket.STOP_RAINING : ClientboundGameEventPacket.START_RAINING, 0.0F);
            broadcast(ClientboundGameEventPacket.RAIN_LEVEL_CHANGE, rainLevel);
            broadcast(ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE, thunderLevel);
        }
    }

    private void broadcast(ClientboundGameEventPacket.Type event, float param) {
        server.getPlayerList().broadcastAll(new ClientboundGameEventPacket(event, param), dimension());
    }

    public void resetWeatherCycle() { setWeatherParameters(serverLevelData.clearWeatherTime, 0, false, false); }

    /** As the /weather command sets it. */
    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        serverLevelData.clearWeatherTime = clearTime;
        serverLevelData.rainTime = serverLevelData.thunderTime = weatherTime;
        serverLevelData.raining = raining;
        serverLevelData.thundering = thundering;
    }

    public void updateSleepingPlayerList() { sleepStatus.update(players); }

    /** The stand-in world holds no fluids: a due fluid tick finds none to run. */
    private void tickFluid(BlockPos pos, Fluid fluid) {}

    private void tickBlock(BlockPos pos, Block block) {
        BlockState state = getBlockState(pos);
        if (state.is(block)) state.tick(this, pos, random);
    }

    /** Random ticks: randomTickSpeed random blocks in each section that has randomly ticking blocks. */
    public void tickChunk(LevelChunk chunk, int randomTickSpeed) {
        // Vanilla's tickChunk also strikes lightning during thunderstorms, freezes water, lays
        // snow and random-ticks fluids; in this stub only block states get random ticks.
        ChunkPos pos = chunk.getPos();
        LevelChunkSection[] sections = chunk.getSections();
        for (int i = 0; i < sections.length; i++) {
            if (!sections[i].isRandomlyTicking()) continue;
            int minY = chunk.getSectionYFromSectionIndex(i) << 4;
            for (int n = 0; n < randomTickSpeed; n++) {
                BlockPos at = getBlockRandomPos(pos.getMinBlockX(), minY, pos.getMinBlockZ(), 15);
                BlockState state = sections[i].getBlockState(at.getX() & 15, at.getY() & 15, at.getZ() & 15);
                if (state.isRandomlyTicking()) state.randomTick(this, at, random);
            }
        }
    }

    @Override public void blockEvent(BlockPos pos, Block block, int eventId, int eventParam) {
        blockEvents.add(new BlockEventData(pos, block, eventId, eventParam));
    }

    /** Runs the queued block events (those queued meanwhile too); events in chunks that do not tick wait. */
    private void runBlockEvents() {
        List<BlockEventData> waiting = new ArrayList<>();
        while (!blockEvents.isEmpty()) {
            BlockEventData event = blockEvents.iterator().next();
            blockEvents.remove(event);
            BlockState state = getBlockState(event.pos());
            // Vanilla also sends each event that ran to the players within 64 blocks as a block
            // event packet; this stub sends no such packet.
            if (!shouldTickBlocksAt(ChunkPos.asLong(event.pos()))) waiting.add(event);
            else if (state.is(event.block())) state.triggerEvent(this, event.pos(), event.paramA(), event.paramB());
        }
        blockEvents.addAll(waiting);
    }

    @Override public LevelTicks<Block> getBlockTicks() { return blockTicks; }

    @Override public LevelTicks<Fluid> getFluidTicks() { return fluidTicks; }

    public boolean isNaturalSpawningAllowed(ChunkPos pos) { return shouldTickBlocksAt(pos.toLong()); }

    /**
     * Vanilla also makes the mobs whose paths cross the changed block recompute those paths; this
     * stub only sends the block update.
     */
    @Override public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { chunkSource.blockChanged(pos); }

    @Override public List<ServerPlayer> players() { return players; }

    public void addNewPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        updateSleepingPlayerList();
    }

    @Override public MinecraftServer getServer() { return server; }

    public ServerChunkCache getChunkSource() { return chunkSource; }
}
