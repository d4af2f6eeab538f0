// Stand-in for Minecraft 1.21.1 (Mojang names): gives access to the model renderer. Host constructor (no arguments).
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }
}
