// Stand-in for Minecraft 1.21.1 (Mojang names): the vertex sink; defaults as in the game.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int red, int green, int blue, int alpha);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setUv1(int u, int v);

    VertexConsumer setUv2(int u, int v);

    VertexConsumer setNormal(float x, float y, float z);

    default void addVertex(float x, float y, float z, int color, float u, float v, int packedOverlay, int packedLight,
                           float normalX, float normalY, float normalZ) {
        addVertex(x, y, z).setColor(color).setUv(u, v).setUv1(packedOverlay & 65535, packedOverlay >> 16 & 65535)
                .setLight(packedLight).setNormal(normalX, normalY, normalZ);
    }

    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return setColor((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** ARGB. */
    default VertexConsumer setColor(int color) {
        return setColor(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24);
    }

    default VertexConsumer setLight(int packedLight) {
        return setUv2(packedLight & 65535, packedLight >> 16 & 65535);
    }

    /** Writes a baked quad's vertices through the pose, with the normal of the quad's direction, as the game does. */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, float alpha,
                             int packedLight, int packedOverlay) {
        int[] v = quad.getVertices();
        Direction d = quad.getDirection();
        Vector3f n = pose.transformNormal(d.getStepX(), d.getStepY(), d.getStepZ(), new Vector3f());
        int color = (int) (alpha * 255.0F) << 24 | (int) (red * 255.0F) << 16 | (int) (green * 255.0F) << 8
                | (int) (blue * 255.0F);
        for (int i = 0; i < v.length; i += 8) {
            Vector3f p = pose.pose().transformPosition(Float.intBitsToFloat(v[i]), Float.intBitsToFloat(v[i + 1]),
                    Float.intBitsToFloat(v[i + 2]), new Vector3f());
            addVertex(p.x, p.y, p.z, color, Float.intBitsToFloat(v[i + 4]), Float.intBitsToFloat(v[i + 5]),
                    packedOverlay, packedLight, n.x, n.y, n.z);
        }
    }

    default VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f v = pose.transformPosition(x, y, z, new Vector3f());
        return addVertex(v.x, v.y, v.z);
    }

    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f v = pose.transformNormal(x, y, z, new Vector3f());
        return setNormal(v.x, v.y, v.z);
    }
}
