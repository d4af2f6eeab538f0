// Stand-in for Minecraft 1.21.1 (Mojang names): a texture read from a PNG resource (assets/<ns>/<path>).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.TextureUtil;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class SimpleTexture extends AbstractTexture {
    protected final ResourceLocation location;

    public SimpleTexture(ResourceLocation location) {
        this.location = location;
    }

    @Override
    public void load(ResourceManager resourceManager) throws IOException {
        // Unlike the game, which applies the texture's .mcmeta blur and clamp settings, this stub
        // ignores them.
        try (InputStream in = resourceManager.open(location)) {
            NativeImage image = NativeImage.read(in);
            TextureUtil.prepareImage(getId(), image.getWidth(), image.getHeight());
            image.upload(0, 0, 0, false);
        }
    }
}
