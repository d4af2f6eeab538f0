// Stand-in for Minecraft 1.21.1 (Mojang names): textures by location; an unknown location is read from the
// resources as a PNG, or becomes the missing texture (magenta and black) with a one-line warning.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

public class TextureManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final ResourceManager resourceManager;
    @Nullable
    private DynamicTexture missing;

    public TextureManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void register(ResourceLocation path, AbstractTexture texture) {
        try {
            texture.load(resourceManager);
        } catch (IOException e) {
            // The game passes the exception itself to the logger, so its stack trace is logged
            // too; this stub logs only the exception's one-line text.
            LOGGER.warn("Failed to load texture: {} ({})", path, e.toString());
            texture = missingTexture();
        }
        AbstractTexture old = byPath.put(path, texture);
        if (old != null && old != texture && old != missing) {
            old.close();
        }
    }

    private DynamicTexture missingTexture() {
        if (missing == null) {
            NativeImage image = new NativeImage(16, 16, false);
            for (int i = 0; i < 256; i++) {
                image.setPixelRGBA(i % 16, i / 16, (i % 16 < 8) ^ (i < 128) ? 0xFFF800F8 : 0xFF000000);
            }
            missing = new DynamicTexture(image);
        }
        return missing;
    }

    public AbstractTexture getTexture(ResourceLocation path) {
        if (!byPath.containsKey(path)) {
            register(path, new SimpleTexture(path));
        }
        return byPath.get(path);
    }
}
