// Stand-in for Minecraft 1.21.1 (Mojang names): the sounds of a block (the stand-in plays none, so it keeps none).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType COPPER = new SoundType();
}
