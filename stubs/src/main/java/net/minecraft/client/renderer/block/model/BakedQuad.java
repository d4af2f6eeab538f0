// Stand-in for Minecraft 1.21.1 (Mojang names): one baked face; 8 ints per vertex (x, y, z, colour, u, v, light,
// normal). The texture sprite is left out (no atlas here): u, v stay in the texture's own 0..1 space.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

public class BakedQuad {
    protected final int[] vertices;
    protected final int tintIndex;
    protected final Direction direction;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, boolean shade) {
        this.vertices = vertices;
        this.tintIndex = tintIndex;
        this.direction = direction;
    }

    public int[] getVertices() {
        return vertices;
    }

    public boolean isTinted() {
        return tintIndex != -1;
    }

    public Direction getDirection() {
        return direction;
    }
}
