// Stand-in for Minecraft 1.21.1 (Mojang names): the two halves of a bed.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT
}
