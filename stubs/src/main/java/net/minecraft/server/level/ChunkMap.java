// Stand-in for Minecraft 1.21.1 (Mojang names): the server's chunk holders (one per loaded chunk of the level) and
// the player-distance check for spawning and random ticks.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkMap {
    private final ServerLevel level;
    private final Map<Long, ChunkHolder> visibleChunkMap = new LinkedHashMap<>();

    public ChunkMap(ServerLevel level) { this.level = level; }

    /** The holders, after picking up the chunks the level loaded since the last call. */
    protected Iterable<ChunkHolder> getChunks() {
        if (visibleChunkMap.size() != level.loadedChunks().size())
            for (LevelChunk chunk : level.loadedChunks()) visibleChunkMap.computeIfAbsent(chunk.getPos().toLong(), k -> new ChunkHolder(chunk));
        return List.copyOf(visibleChunkMap.values());
    }

    /** A non-spectator player within 128 blocks of the chunk's centre. */
    boolean anyPlayerCloseEnoughForSpawning(ChunkPos chunkPos) {
        for (ServerPlayer player : level.players()) {
            double dx = chunkPos.getMinBlockX() + 7.5 - player.getX(), dz = chunkPos.getMinBlockZ() + 7.5 - player.getZ();
            if (!player.isSpectator() && dx * dx + dz * dz < 16384.0) return true;
        }
        return false;
    }
}
