// Stand-in for Minecraft 1.21.1 (Mojang names): draws a mesh with RenderSystem's shader; the draw is recorded in
// FrameLog (via "BufferUploader"), not rasterised.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

public class BufferUploader {
    public static void drawWithShader(MeshData meshData) {
        RenderSystem.getShader().draw(meshData.drawState(), RenderSystem.getModelViewMatrix(),
                RenderSystem.getProjectionMatrix(), "BufferUploader");
    }
}
