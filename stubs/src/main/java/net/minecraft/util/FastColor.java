// Stand-in for Minecraft 1.21.1 (Mojang names): packing of 8-bit colour channels into ints.
package net.minecraft.util;

public class FastColor {
    public static class ABGR32 {
        public static int color(int alpha, int blue, int green, int red) { return alpha << 24 | blue << 16 | green << 8 | red; }
    }
}
