package dev.garbelio.mixin;

import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ChunkMap;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * ChunkMap's two private helpers: iterating every loaded chunk holder and the
 * nearest-player check that gates natural spawning.
 */
@Mixin(ChunkMap.class)
public interface ChunkMapAccessor {
    /**
     * The invoker names must match ChunkMap's private methods.
     */
    @Invoker("getChunks")
    Iterable<ChunkHolder> garbelio$getChunks();

    @Invoker("anyPlayerCloseEnoughForSpawning")
    boolean garbelio$anyPlayerCloseEnoughForSpawning(ChunkPos chunk);
}
