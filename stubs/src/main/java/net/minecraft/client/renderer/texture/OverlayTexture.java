// Stand-in for Minecraft 1.21.1 (Mojang names): the packed overlay coordinates (no overlay texture is drawn).
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** pack(0, 10): no white flash, no red hurt tint. */
    public static final int NO_OVERLAY = 10 << 16;
}
