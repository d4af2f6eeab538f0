// Stand-in for Minecraft 1.21.1 (Mojang names): collects vertices per VertexFormat into a float array (one slot per
// element component), with the game's checks: every element of the format must be set before the next vertex.
package com.mojang.blaze3d.vertex;

import java.util.Arrays;
import java.util.StringJoiner;

import javax.annotation.Nullable;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private final int[] offsets = new int[6];
    private final int stride;
    private float[] data = new float[256];
    private int vertices;
    private int elementsToFill;
    private boolean building = true;

    /** The game's takes the ByteBufferBuilder it writes into; here the builder keeps its own array. */
    BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        int slot = 0;
        for (VertexFormatElement e : format.getElements()) {
            offsets[e.id()] = slot;
            slot += e.count();
        }
        this.stride = slot;
    }

    @Nullable
    public MeshData build() {
        endLastVertex();
        building = false;
        return vertices == 0 ? null : new MeshData(new MeshData.DrawState(format, vertices, mode),
                Arrays.copyOf(data, vertices * stride), stride);
    }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return mesh;
    }

    private void endLastVertex() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        if (vertices != 0 && elementsToFill != 0) {
            StringJoiner missing = new StringJoiner(", ");
            format.getElements().stream().filter(e -> (elementsToFill & e.mask()) != 0).forEach(e -> missing.add(e.toString()));
            throw new IllegalStateException("Missing elements in vertex: " + missing);
        }
    }

    /** Writes {@code values} into the current vertex's slot for {@code element}, unless the format lacks it. */
    private VertexConsumer put(VertexFormatElement element, float... values) {
        if (vertices == 0) {
            throw new IllegalStateException("Not currently building vertex");
        }
        if ((elementsToFill & element.mask()) != 0) {
            elementsToFill &= ~element.mask();
            System.arraycopy(values, 0, data, (vertices - 1) * stride + offsets[element.id()], values.length);
        }
        return this;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        endLastVertex();
        if (++vertices * stride > data.length) {
            data = Arrays.copyOf(data, data.length * 2 + stride);
        }
        elementsToFill = format.getElementsMask();
        return put(VertexFormatElement.POSITION, x, y, z);
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        // Each colour component is kept as a float from 0 to 255 in its own slot, while the game
        // packs the four components into unsigned bytes.
        return put(VertexFormatElement.COLOR, red & 255, green & 255, blue & 255, alpha & 255);
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        return put(VertexFormatElement.UV0, u, v);
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return put(VertexFormatElement.UV1, (short) u, (short) v);
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return put(VertexFormatElement.UV2, (short) u, (short) v);
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return put(VertexFormatElement.NORMAL, x, y, z);
    }
}
