// Stand-in for Minecraft 1.21.1 (Mojang names): a loaded chunk's holder (every loaded chunk ticks here).
package net.minecraft.server.level;

import javax.annotation.Nullable;
import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkHolder {
    private final LevelChunk chunk;

    public ChunkHolder(LevelChunk chunk) { this.chunk = chunk; }

    @Nullable public LevelChunk getTickingChunk() { return chunk; }
}
