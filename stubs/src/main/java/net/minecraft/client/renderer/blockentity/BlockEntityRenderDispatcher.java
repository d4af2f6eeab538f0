// Stand-in for Minecraft 1.21.1 (Mojang names): finds a block entity's renderer and runs it (full-bright light, no
// overlay; the caller has already translated the pose to the block's position relative to the camera).
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();
    private final Font font;
    private final Supplier<BlockRenderDispatcher> blockRenderDispatcher;
    @Nullable
    public Level level;

    /** Host constructor (the game's also takes the entity model set and item/entity renderers). */
    public BlockEntityRenderDispatcher(Font font, Supplier<BlockRenderDispatcher> blockRenderDispatcher) {
        this.font = font;
        this.blockRenderDispatcher = blockRenderDispatcher;
    }

    public void setLevel(@Nullable Level level) {
        this.level = level;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }

    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack,
                                               MultiBufferSource bufferSource) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer != null) {
            renderer.render(blockEntity, partialTick, poseStack, bufferSource, LightTexture.FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY);
        }
    }

    /** (Re)creates every registered renderer, as the game does on resource reload. */
    public void onResourceManagerReload(ResourceManager resourceManager) {
        renderers = BlockEntityRenderers.createEntityRenderers(
                new BlockEntityRendererProvider.Context(this, blockRenderDispatcher.get(), font));
    }
}
