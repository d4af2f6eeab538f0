// Stand-in for Minecraft 1.21.1 (Mojang names): a level: its chunks of blocks (flat ground: grass at y=63 over stone
// for chunks -6..5), block entity tickers, time, weather levels and sky darkness. Both sides extend it.
package net.minecraft.world.level;

import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.ticks.LevelTicks;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    /** Host: the height of the flat ground's grass, over stone from y=56, on chunks -6..5 of both axes. */
    public static final int GROUND_Y = 63;
    protected final List<TickingBlockEntity> blockEntityTickers = new ArrayList<>();
    private final List<TickingBlockEntity> pendingBlockEntityTickers = new ArrayList<>();
    private boolean tickingBlockEntities;
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected int randValue = random.nextInt();
    protected final int addend = 1013904223;
    protected float oRainLevel, rainLevel, oThunderLevel, thunderLevel;
    private int skyDarken;
    protected final LevelData levelData;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final BiomeManager biomeManager;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    private long subTickCount;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide, long biomeZoomSeed, LevelData levelData) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
        this.levelData = levelData;
        this.biomeManager = new BiomeManager(biomeZoomSeed);
        for (int cx = -6; cx <= 5; cx++) {
            for (int cz = -6; cz <= 5; cz++) {
                // Vanilla's constructor places no blocks; here each of the 144 chunks gets 2048
                // states in the section holding y=63: i&15 is x, i>>4&15 is z and 8+(i>>8) is the
                // local y 8..15, which is world y 56..63, with grass on the top layer where i>>8
                // == 7.
                LevelChunkSection section = getChunk(cx, cz).getSections()[getSectionIndex(GROUND_Y)];
                for (int i = 0; i < 2048; i++)
                    section.setBlockState(i & 15, 8 + (i >> 8), i >> 4 & 15, i >> 8 == 7 ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.STONE.defaultBlockState());
            }
        }
    }

    @Override public boolean isClientSide() { return isClientSide; }
    @Nullable @Override public MinecraftServer getServer() { return null; }
    @Override public LevelData getLevelData() { return levelData; }
    /** Only the server runs scheduled ticks; elsewhere they are dropped. */
    @Override public LevelTicks<Block> getBlockTicks() { return new LevelTicks<>(chunk -> false); }
    @Override public LevelTicks<Fluid> getFluidTicks() { return new LevelTicks<>(chunk -> false); }
    @Override public long nextSubTickCount() { return subTickCount++; }
    public ResourceKey<Level> dimension() { return dimension; }
    @Override public DimensionType dimensionType() { return dimensionType; }
    public BiomeManager getBiomeManager() { return biomeManager; }
    public GameRules getGameRules() { return levelData.getGameRules(); }
    public long getGameTime() { return levelData.getGameTime(); }
    public long getDayTime() { return levelData.getDayTime(); }
    /**
     * Always false here, while vanilla returns true for debug-mode worlds.
     */
    public boolean isDebug() { return false; }

    public int getSectionIndex(int y) { return (y >> 4) - (dimensionType.minY() >> 4); }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < dimensionType.minY() || pos.getY() >= dimensionType.minY() + dimensionType.height(); }

    /** The chunk at chunk coordinates x, z, created (empty) if not loaded yet. */
    public LevelChunk getChunk(int x, int z) { return chunks.computeIfAbsent(ChunkPos.asLong(x, z), k -> new LevelChunk(this, new ChunkPos(x, z))); }

    /** Host-only: the loaded chunks, in load order. */
    public Collection<LevelChunk> loadedChunks() { return Collections.unmodifiableCollection(chunks.values()); }

    @Nullable private LevelChunk chunkAt(BlockPos pos) { return isOutsideBuildHeight(pos) ? null : chunks.get(ChunkPos.asLong(pos)); }

    /**
     * Vanilla gives void air outside the build height and loads an unloaded chunk; here both cases
     * give plain air.
     */
    @Override public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Nullable @Override public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    /** Vanilla's setBlock: changes the chunk, then tells clients (flag 2) about it. */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state);
        if (old == null) return false;
        if (getBlockState(pos) == state && (flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        return true;
    }

    /** Called after a block changed with UPDATE_CLIENTS; the server sends it to its players. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos);
        if (chunk != null) chunk.removeBlockEntity(pos);
    }

    /** Runs a block event at once; the server queues them instead. */
    public void blockEvent(BlockPos pos, Block block, int eventId, int eventParam) {
        getBlockState(pos).triggerEvent(this, pos, eventId, eventParam);
    }

    public void addBlockEntityTicker(TickingBlockEntity ticker) {
        (tickingBlockEntities ? pendingBlockEntityTickers : blockEntityTickers).add(ticker);
    }

    protected void tickBlockEntities() {
        tickingBlockEntities = true;
        blockEntityTickers.addAll(pendingBlockEntityTickers);
        pendingBlockEntityTickers.clear();
        blockEntityTickers.removeIf(TickingBlockEntity::isRemoved);
        for (TickingBlockEntity ticker : blockEntityTickers)
            if (!ticker.isRemoved() && shouldTickBlocksAt(ChunkPos.asLong(ticker.getPos()))) ticker.tick();
        tickingBlockEntities = false;
    }

    public boolean shouldTickBlocksAt(long chunkPos) { return chunks.containsKey(chunkPos); }

    public BlockPos getBlockRandomPos(int x, int y, int z, int mask) {
        randValue = randValue * 3 + addend;
        int i = randValue >> 2;
        return new BlockPos(x + (i & mask), y + (i >> 16 & mask), z + (i >> 8 & mask));
    }

    /** The players in this level (none in the base class). */
    public List<? extends Player> players() { return List.of(); }

    public float getThunderLevel(float partialTick) { return Mth.lerp(partialTick, oThunderLevel, thunderLevel) * getRainLevel(partialTick); }

    public void setThunderLevel(float strength) { oThunderLevel = thunderLevel = Mth.clamp(strength, 0.0F, 1.0F); }

    public float getRainLevel(float partialTick) { return Mth.lerp(partialTick, oRainLevel, rainLevel); }

    public void setRainLevel(float strength) { oRainLevel = rainLevel = Mth.clamp(strength, 0.0F, 1.0F); }

    public boolean isRaining() { return getRainLevel(1.0F) > 0.2; }

    /** Vanilla's sky darkness (0..11) from the time of day, rain and thunder. */
    public void updateSkyBrightness() {
        double rain = 1.0 - getRainLevel(1.0F) * 5.0F / 16.0;
        double thunder = 1.0 - getThunderLevel(1.0F) * 5.0F / 16.0;
        double light = 0.5 + 2.0 * Mth.clamp(Mth.cos(getTimeOfDay(1.0F) * Mth.TWO_PI), -0.25, 0.25);
        skyDarken = (int) ((1.0 - light * rain * thunder) * 11.0);
    }

    public boolean isDay() { return !dimensionType.hasFixedTime() && skyDarken < 4; }
}
