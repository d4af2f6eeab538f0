// Stand-in for Minecraft 1.21.1 (Mojang names): a texture from a NativeImage, allocated and uploaded to GL at once
// (left bound, so following texture parameter calls act on it).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.TextureUtil;

import net.minecraft.server.packs.resources.ResourceManager;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        TextureUtil.prepareImage(getId(), pixels.getWidth(), pixels.getHeight());
        upload();
    }

    @Override
    public void load(ResourceManager resourceManager) {
    }

    public void upload() {
        bind();
        pixels.upload(0, 0, 0, false);
    }
}
