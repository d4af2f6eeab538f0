// Stand-in for Minecraft 1.21.1 (Mojang names): a built mesh (draw state plus the recorded vertex data).
package com.mojang.blaze3d.vertex;

public class MeshData implements AutoCloseable {
    private final DrawState drawState;
    private final float[] data;
    private final int stride;

    MeshData(DrawState drawState, float[] data, int stride) {
        this.drawState = drawState;
        this.data = data;
        this.stride = stride;
    }

    public DrawState drawState() {
        return drawState;
    }

    /** Host: the vertex positions, x, y, z per vertex (already transformed by the Matrix4f overloads). */
    public float[] positions() {
        float[] out = new float[drawState.vertexCount() * 3];
        for (int v = 0; v < drawState.vertexCount(); v++) {
            System.arraycopy(data, v * stride, out, v * 3, 3);
        }
        return out;
    }

    @Override
    public void close() {
    }

    public record DrawState(VertexFormat format, int vertexCount, VertexFormat.Mode mode) {
    }
}
