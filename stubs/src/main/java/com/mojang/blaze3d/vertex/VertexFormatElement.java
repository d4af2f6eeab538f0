// Stand-in for Minecraft 1.21.1 (Mojang names): a vertex attribute (type, usage, component count).
package com.mojang.blaze3d.vertex;

public record VertexFormatElement(int id, int index, Type type, Usage usage, int count) {
    public static final VertexFormatElement POSITION = new VertexFormatElement(0, 0, Type.FLOAT, Usage.POSITION, 3);
    public static final VertexFormatElement COLOR = new VertexFormatElement(1, 0, Type.UBYTE, Usage.COLOR, 4);
    public static final VertexFormatElement UV0 = new VertexFormatElement(2, 0, Type.FLOAT, Usage.UV, 2);
    public static final VertexFormatElement UV1 = new VertexFormatElement(3, 1, Type.SHORT, Usage.UV, 2);
    public static final VertexFormatElement UV2 = new VertexFormatElement(4, 2, Type.SHORT, Usage.UV, 2);
    public static final VertexFormatElement NORMAL = new VertexFormatElement(5, 0, Type.BYTE, Usage.NORMAL, 3);

    /** The bit of this element in a format's element mask. */
    public int mask() {
        return 1 << id;
    }

    @Override
    public String toString() {
        return count + "," + usage + "," + type + " (" + id + ")";
    }

    /**
     * Four of the game's seven component types, with no byte sizes; the game's Usage also has
     * GENERIC.
     */
    public enum Type { FLOAT, UBYTE, BYTE, SHORT }

    public enum Usage { POSITION, NORMAL, COLOR, UV }
}
