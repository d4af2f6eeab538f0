package dev.garbelio.mixin;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the server's time synchronization for a level. */
@Mixin(MinecraftServer.class)
public interface MinecraftServerAccessor {
    /**
     * Calls the server's private synchronizeTime for a single level.
     */
    @Invoker("synchronizeTime")
    void garbelio$synchronizeTime(ServerLevel level);
}
