// Stand-in for Minecraft 1.21.1 (Mojang names): makes a block entity renderer from the shared render context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        private final BlockRenderDispatcher blockRenderDispatcher;
        private final Font font;

        /**
         * The dispatcher argument is dropped; the game's Context keeps it for
         * getBlockEntityRenderDispatcher.
         */
        public Context(BlockEntityRenderDispatcher blockEntityRenderDispatcher, BlockRenderDispatcher blockRenderDispatcher,
                       Font font) {
            this.blockRenderDispatcher = blockRenderDispatcher;
            this.font = font;
        }

        public BlockRenderDispatcher getBlockRenderDispatcher() {
            return blockRenderDispatcher;
        }

        public Font getFont() {
            return font;
        }
    }
}
