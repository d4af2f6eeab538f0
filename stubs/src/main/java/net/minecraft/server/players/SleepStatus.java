// Stand-in for Minecraft 1.21.1 (Mojang names): counts the active and sleeping players of a level.
package net.minecraft.server.players;

import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

public class SleepStatus {
    private int activePlayers;
    private int sleepingPlayers;

    public boolean areEnoughSleeping(int requiredSleepPercentage) { return sleepingPlayers >= sleepersNeeded(requiredSleepPercentage); }

    /** Whether enough players have slept their full 100 ticks. */
    public boolean areEnoughDeepSleeping(int requiredSleepPercentage, List<ServerPlayer> sleepingPlayers) {
        return sleepingPlayers.stream().filter(Player::isSleepingLongEnough).count() >= sleepersNeeded(requiredSleepPercentage);
    }

    public int sleepersNeeded(int requiredSleepPercentage) { return Math.max(1, Mth.ceil(activePlayers * requiredSleepPercentage / 100.0)); }

    public void removeAllSleepers() { sleepingPlayers = 0; }

    /** Recounts the players who are not spectating, and those of them asleep. */
    public void update(List<ServerPlayer> players) {
        // Vanilla's update returns a boolean about count changes; this stub returns nothing.
        activePlayers = (int) players.stream().filter(p -> !p.isSpectator()).count();
        sleepingPlayers = (int) players.stream().filter(p -> !p.isSpectator() && p.isSleeping()).count();
    }
}
