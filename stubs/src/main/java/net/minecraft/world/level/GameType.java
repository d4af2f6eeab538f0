// Stand-in for Minecraft 1.21.1 (Mojang names): the game modes (id = ordinal).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
