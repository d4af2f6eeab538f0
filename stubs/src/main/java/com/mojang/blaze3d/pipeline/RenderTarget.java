// Stand-in for Minecraft 1.21.1 (Mojang names): a render target's size (nothing is rasterised into it).
package com.mojang.blaze3d.pipeline;

public abstract class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(boolean useDepth) {
    }

    public void resize(int width, int height, boolean clearError) {
        this.width = width;
        this.height = height;
    }
}
