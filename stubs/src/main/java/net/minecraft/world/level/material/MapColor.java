// Stand-in for Minecraft 1.21.1 (Mojang names): a map colour (the stand-in draws no maps, so it keeps no colour).
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor COLOR_ORANGE = new MapColor();
}
