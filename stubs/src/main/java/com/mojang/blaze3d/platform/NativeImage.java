// Stand-in for Minecraft 1.21.1 (Mojang names): an image as an int[] of ABGR pixels (distinct pixels may be written
// from several threads); PNG in and out through javax.imageio; upload to the bound GL texture.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.IntBuffer;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL11;
import org.lwjgl.system.MemoryUtil;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this(Format.RGBA, width, height, useCalloc);
    }

    /**
     * This stub ignores format and useCalloc and always keeps one int per pixel on the heap,
     * whereas the game's NativeImage allocates off-heap memory in the given format.
     */
    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Swaps red and blue: ARGB to ABGR and back. */
    private static int swap(int c) {
        return c & 0xFF00FF00 | (c & 0xFF) << 16 | c >> 16 & 0xFF;
    }

    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Could not load image: not a supported image format");
        }
        NativeImage out = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int i = 0; i < out.pixels.length; i++) {
            out.pixels[i] = swap(image.getRGB(i % out.width, i / out.width));
        }
        return out;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private int index(int x, int y) {
        if (x < 0 || x >= width || y < 0 || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }

    /** ABGR. */
    public int getPixelRGBA(int x, int y) {
        return pixels[index(x, y)];
    }

    /** ABGR. */
    public void setPixelRGBA(int x, int y, int abgr) {
        pixels[index(x, y)] = abgr;
    }

    /** Uploads the whole image into the bound GL_TEXTURE_2D at (xOffset, yOffset) of {@code level}. */
    public void upload(int level, int xOffset, int yOffset, boolean mipmap) {
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
                mipmap ? GL11.GL_NEAREST_MIPMAP_LINEAR : GL11.GL_NEAREST);
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 4);
        IntBuffer buffer = MemoryUtil.memAllocInt(pixels.length).put(pixels).flip();
        GL11.glTexSubImage2D(GL11.GL_TEXTURE_2D, level, xOffset, yOffset, width, height, GL11.GL_RGBA,
                GL11.GL_UNSIGNED_BYTE, buffer);
        MemoryUtil.memFree(buffer);
    }

    public void writeToFile(Path path) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < pixels.length; i++) {
            image.setRGB(i % width, i / width, swap(pixels[i]));
        }
        if (!ImageIO.write(image, "png", path.toFile())) {
            throw new IOException("No PNG writer");
        }
    }

    /**
     * Does nothing in this stub because the pixels are a heap array; the game's close frees the
     * native pixel memory.
     */
    @Override
    public void close() {
    }

    public enum Format { RGBA }
}
