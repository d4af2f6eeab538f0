// Stand-in for Minecraft 1.21.1 (Mojang names): the spawner logic. It counts spawnDelay down while a player is within
// requiredPlayerRange; at zero it "spawns" (the stand-in has no mobs) and draws a new delay.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public abstract class BaseSpawner {
    private int spawnDelay = 20;
    private final int minSpawnDelay = 200;
    private final int maxSpawnDelay = 800;
    private final int requiredPlayerRange = 16;

    private boolean isNearPlayer(Level level, BlockPos pos) {
        for (var player : level.players())
            if (!player.isSpectator() && player.isAlive() && player.position().distanceToSqr(Vec3.atCenterOf(pos)) < requiredPlayerRange * requiredPlayerRange) return true;
        return false;
    }

    public void clientTick(Level level, BlockPos pos) {
        if (isNearPlayer(level, pos) && spawnDelay > 0) spawnDelay--;
    }

    public void serverTick(ServerLevel serverLevel, BlockPos pos) {
        if (!isNearPlayer(serverLevel, pos)) return;
        if (spawnDelay > 0) spawnDelay--;
        else delay(serverLevel, pos);
    }

    private void delay(Level level, BlockPos pos) {
        spawnDelay = minSpawnDelay + level.random.nextInt(maxSpawnDelay - minSpawnDelay);
        broadcastEvent(level, pos, 1);
    }

    public abstract void broadcastEvent(Level level, BlockPos pos, int eventId);

    public boolean onEventTriggered(Level level, int id) {
        if (id != 1) return false;
        if (level.isClientSide) spawnDelay = minSpawnDelay;
        return true;
    }

    /** Host-only: ticks left before the next spawn. */
    public int getSpawnDelay() { return spawnDelay; }
}
