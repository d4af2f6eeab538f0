// Stand-in for Minecraft 1.21.1 (Mojang names): writes a PNG of the render target's size (opaque black: nothing is
// rasterised) to <gameDir>/screenshots/<name> and reports it.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class Screenshot {
    public static void grab(File gameDirectory, String screenshotName, RenderTarget buffer,
                            Consumer<Component> messageConsumer) {
        // A null name yields a file named null; the game picks a dated name.
        File file = new File(gameDirectory, "screenshots/" + screenshotName);
        file.getParentFile().mkdirs();
        NativeImage image = new NativeImage(buffer.width, buffer.height, false);
        for (int i = 0; i < buffer.width * buffer.height; i++) {
            image.setPixelRGBA(i % buffer.width, i / buffer.width, 0xFF000000);
        }
        try {
            // Saved on this thread, unlike the game's IO pool.
            image.writeToFile(file.toPath());
            messageConsumer.accept(Component.literal("Saved screenshot as " + file.getName()));
        } catch (Exception e) {
            LogUtils.getLogger().warn("Couldn't save screenshot", e);
            messageConsumer.accept(Component.literal("Couldn't save screenshot: " + e.getMessage()));
        }
    }
}
