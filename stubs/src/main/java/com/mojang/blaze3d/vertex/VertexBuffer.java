// Stand-in for Minecraft 1.21.1 (Mojang names): keeps its uploaded mesh; drawWithShader records a FrameLog draw
// (via "VertexBuffer").
package com.mojang.blaze3d.vertex;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    @Nullable
    private MeshData mesh;

    public VertexBuffer(Usage usage) {
    }

    public void upload(MeshData meshData) {
        // Keeps the mesh itself, where the game uploads its data and then closes it.
        this.mesh = meshData;
    }

    public void bind() {
    }

    public static void unbind() {
    }

    public void drawWithShader(Matrix4f modelViewMatrix, Matrix4f projectionMatrix, ShaderInstance shader) {
        if (mesh != null) {
            shader.draw(mesh.drawState(), modelViewMatrix, projectionMatrix, "VertexBuffer");
        }
    }

    @Override
    public void close() {
        mesh = null;
    }

    public enum Usage { STATIC, DYNAMIC }
}
