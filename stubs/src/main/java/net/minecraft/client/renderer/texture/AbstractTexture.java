// Stand-in for Minecraft 1.21.1 (Mojang names): a GL texture object (id made on first use) with its filter.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.GlStateManager;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

import org.lwjgl.opengl.GL11;

public abstract class AbstractTexture implements AutoCloseable {
    protected int id = -1;

    public void setFilter(boolean blur, boolean mipmap) {
        bind();
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, blur
                ? (mipmap ? GL11.GL_LINEAR_MIPMAP_LINEAR : GL11.GL_LINEAR) : (mipmap ? GL11.GL_NEAREST_MIPMAP_LINEAR : GL11.GL_NEAREST));
        GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, blur ? GL11.GL_LINEAR : GL11.GL_NEAREST);
    }

    public int getId() {
        // The game asserts it is on the render thread before generating the id; this stub
        // generates it on any thread.
        if (id == -1) {
            id = GL11.glGenTextures();
        }
        return id;
    }

    public abstract void load(ResourceManager resourceManager) throws IOException;

    public void bind() {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, getId());
    }

    @Override
    public void close() {
        if (id != -1) {
            GL11.glDeleteTextures(id);
            id = -1;
        }
    }
}
