package dev.garbelio.sky;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;

import dev.garbelio.Garbelio;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.lwjgl.opengl.GL30;

/**
 * Off-thread loading of the sky's static assets: the star catalogue parse and the galaxy paint
 * run on the background executor; the galaxy's texture upload happens on the render thread once
 * the image exists. A catalogue that fails to load leaves the stars vanilla.
 */
public final class SkyAssets {
    private SkyAssets() {
    }

    public static final ResourceLocation GALAXY_TEXTURE = ResourceLocation.fromNamespaceAndPath("garbelio", "galaxy");
    private static final int GALAXY_WIDTH = 2048;
    private static final int GALAXY_HEIGHT = 1024;
    private static final int MIP_LEVELS = 6;

    /** A CPU copy of the painted galaxy: RGBA pixels, row by row. */
    public record Painting(int[] pixels, int width, int height) {
    }

    /**
     * Set once and never cleared, so a failed load is not retried.
     */
    private static @Nullable CompletableFuture<Void> loading;
    private static volatile @Nullable StarCatalogue catalogue;
    private static volatile @Nullable NativeImage galaxyImage;
    private static volatile @Nullable Painting painting;
    private static boolean galaxyUploaded;

    /**
     * Kicks off the background work; idempotent.
     */
    public static void ensureLoading() {
        if (loading != null) {
            return;
        }
        final ResourceManager resources = Minecraft.getInstance().getResourceManager();
        loading = CompletableFuture.runAsync(() -> {
            final long t0 = System.nanoTime();
            // a catalogue that fails to load leaves the stars vanilla without aborting the rest
            try {
                catalogue = StarCatalogue.load(resources);
            }
            catch (Exception e) {
                Garbelio.LOGGER.error("[Garbelio] Could not load the star catalogue; the stars stay vanilla.", e);
            }
            // A fixed seed paints the same galaxy every run.
            final NativeImage image = GalaxyPainter.paint(GALAXY_WIDTH, GALAXY_HEIGHT, 22434L);
            // keep a CPU copy of the painted pixels
            final int[] pixels = new int[GALAXY_WIDTH * GALAXY_HEIGHT];
            for (int y = 0; y < GALAXY_HEIGHT; y++) {
                for (int x = 0; x < GALAXY_WIDTH; x++) {
                    pixels[y * GALAXY_WIDTH + x] = image.getPixelRGBA(x, y);
                }
            }
            // The painting is published before galaxyImage, so once the image is visible the
            // painting is too.
            painting = new Painting(pixels, GALAXY_WIDTH, GALAXY_HEIGHT);
            galaxyImage = image;
            Garbelio.LOGGER.info("[Garbelio] Sky assets ready in {} ms", (System.nanoTime() - t0) / 1_000_000L);
        }, Util.backgroundExecutor()).exceptionally(t -> {
            // log the failure rather than losing it in the future
            Garbelio.LOGGER.error("[Garbelio] Sky asset loading failed", t);
            return null;
        });
    }

    /** The parsed star catalogue; {@code null} until loaded, or if loading failed. */
    public static @Nullable StarCatalogue catalogue() {
        return catalogue;
    }

    /** The CPU copy of the painted galaxy; {@code null} until painted. */
    public static @Nullable Painting painting() {
        return painting;
    }

    /**
     * Uploads the painting once the image exists.
     *
     * @return true once the texture is registered
     */
    public static boolean galaxyReady() {
        // galaxyUploaded is not volatile and the upload needs the GL context, so calls must stay
        // on the render thread.
        if (galaxyUploaded) {
            return true;
        }
        final NativeImage image = galaxyImage;
        if (image == null) {
            return false;
        }
        final DynamicTexture texture = new DynamicTexture(image);
        texture.setFilter(true, false); // linear, no mipmaps yet — they are generated below
        // These parameter calls act on the bound 2D texture, so they rely on the texture just
        // created still being bound.
        GlStateManager._texParameter(3553, 10242, 10497);        // wrap S: repeat
        GlStateManager._texParameter(3553, 10243, 33071);        // wrap T: clamp to edge
        // 2048×1024 halves six times to 32×16, giving levels 0 to 6.
        GlStateManager._texParameter(3553, 33085, MIP_LEVELS); // max level
        GlStateManager._texParameter(3553, 33083, (float) MIP_LEVELS);  // max LOD
        // The mipmaps are generated after the max level is set, so only levels up to 6 are built.
        GL30.glGenerateMipmap(3553);
        GlStateManager._texParameter(3553, 10241, 9987);       // min filter: linear mipmap linear
        Minecraft.getInstance().getTextureManager().register(SkyAssets.GALAXY_TEXTURE, texture);
        // The texture now holds the image; clearing the field stops a second upload from reusing
        // it.
        galaxyImage = null;
        galaxyUploaded = true;
        return true;
    }
}
