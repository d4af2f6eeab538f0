// Stand-in for Minecraft 1.21.1 (Mojang names): writes a baked model's quads, transformed by the pose, into a
// vertex consumer (each side's quads, then the unculled ones, as the game does).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class ModelBlockRenderer {
    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, @Nullable BlockState state, BakedModel model,
                            float red, float green, float blue, int packedLight, int packedOverlay) {
        for (int side = 0; side <= 6; side++) {
            for (BakedQuad quad : model.getQuads(state, side < 6 ? Direction.values()[side] : null, RandomSource.create(42L))) {
                float r = quad.isTinted() ? Mth.clamp(red, 0.0F, 1.0F) : 1.0F;
                float g = quad.isTinted() ? Mth.clamp(green, 0.0F, 1.0F) : 1.0F;
                float b = quad.isTinted() ? Mth.clamp(blue, 0.0F, 1.0F) : 1.0F;
                consumer.putBulkData(pose, quad, r, g, b, 1.0F, packedLight, packedOverlay);
            }
        }
    }
}
