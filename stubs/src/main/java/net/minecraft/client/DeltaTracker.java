// Stand-in for Minecraft 1.21.1 (Mojang names): the frame's partial tick, fixed at 1 (one frame right after each tick).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
