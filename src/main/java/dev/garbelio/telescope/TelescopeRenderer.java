package dev.garbelio.telescope;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import dev.garbelio.content.TelescopeBlock;
import dev.garbelio.content.TelescopeBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws the telescope from its two standalone models: the tripod turned to the block's facing,
 * and the tube turned about the eyepiece pivot by the block entity's eased yaw and pitch.
 */
public final class TelescopeRenderer implements BlockEntityRenderer<TelescopeBlockEntity> {
    public static final ModelResourceLocation TRIPOD = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("garbelio", "block/telescope_tripod"));
    public static final ModelResourceLocation TUBE = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("garbelio", "block/telescope_tube"));

    private final ModelBlockRenderer modelRenderer;

    public TelescopeRenderer(BlockEntityRendererProvider.Context context) {
        this.modelRenderer = context.getBlockRenderDispatcher().getModelRenderer();
    }

    @Override
    public void render(TelescopeBlockEntity telescope, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int packedLight, int packedOverlay) {
        ModelManager models = Minecraft.getInstance().getModelManager();
        VertexConsumer consumer = buffers.getBuffer(RenderType.cutout());

        // the tripod, turned about the block's centre to its facing
        float facing = telescope.getBlockState().getValue(TelescopeBlock.FACING).toYRot();
        pose.pushPose();
        pose.translate(0.5, 0.0, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-facing));
        pose.translate(-0.5, 0.0, -0.5);
        modelRenderer.renderModel(pose.last(), consumer, telescope.getBlockState(), models.getModel(TRIPOD),
                1.0F, 1.0F, 1.0F, packedLight, packedOverlay);
        pose.popPose();

        // the tube points along +Z at rest; yaw turns it about Y, then pitch tips it about the eyepiece
        float yaw = Mth.rotLerp(partialTick, telescope.prevYaw, telescope.yaw);
        float pitch = Mth.lerp(partialTick, telescope.prevPitch, telescope.pitch);
        pose.pushPose();
        pose.translate(0.5, TelescopeView.PIVOT_Y, 0.5);
        pose.mulPose(Axis.YP.rotationDegrees(-yaw));
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        pose.translate(-0.5, -TelescopeView.PIVOT_Y, -0.5);
        modelRenderer.renderModel(pose.last(), consumer, telescope.getBlockState(), models.getModel(TUBE),
                1.0F, 1.0F, 1.0F, packedLight, packedOverlay);
        pose.popPose();
    }
}
