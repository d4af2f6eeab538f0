// Stand-in for Minecraft 1.21.1 (Mojang names): the server's chunk source: ticks the chunks near players.
package net.minecraft.server.level;

import java.util.*;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;

public class ServerChunkCache {
    public final ChunkMap chunkMap;
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.chunkMap = new ChunkMap(level);
    }

    /** As vanilla: the ticking chunks in random order; those near a player get their random ticks. */
    public void tick(BooleanSupplier hasTimeLeft, boolean tickChunks) {
        if (!tickChunks) return;
        List<ChunkHolder> holders = new ArrayList<>();
        chunkMap.getChunks().forEach(holders::add);
        Collections.shuffle(holders, new Random(level.random.nextLong()));
        for (ChunkHolder holder : holders) {
            ChunkPos pos = holder.getTickingChunk().getPos();
            if (level.isNaturalSpawningAllowed(pos) && chunkMap.anyPlayerCloseEnoughForSpawning(pos))
                level.tickChunk(holder.getTickingChunk(), level.getGameRules().getInt(GameRules.RULE_RANDOMTICKING));
        }
    }

    /** Sends the changed block to the level's players (at once; the game batches them per tick). */
    public void blockChanged(BlockPos pos) {
        for (ServerPlayer player : level.players()) player.connection.send(new ClientboundBlockUpdatePacket(level, pos));
    }
}
