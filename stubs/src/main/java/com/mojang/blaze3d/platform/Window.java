// Stand-in for Minecraft 1.21.1 (Mojang names): a hidden GLFW window with a current OpenGL 3.2 core context;
// framebuffer and gui-scaled sizes as the game computes them (auto gui scale). Host constructor (width, height, title).
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.*;
import org.lwjgl.opengl.GL;

public final class Window implements AutoCloseable {
    private final long window;
    private final int framebufferWidth;
    private final int framebufferHeight;
    private int guiScale = 1;

    public Window(int width, int height, String title) {
        GLFW.glfwSetErrorCallback(GLFWErrorCallback.createPrint(System.err));
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("Failed to initialize GLFW (no display? start the game under xvfb-run -a)");
        }
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        this.window = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (window == 0L) {
            GLFW.glfwTerminate();
            throw new IllegalStateException("Failed to create the GLFW window with an OpenGL 3.2 core context");
        }
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        int[] w = new int[1];
        int[] h = new int[1];
        GLFW.glfwGetFramebufferSize(window, w, h);
        this.framebufferWidth = w[0] > 0 ? w[0] : width;
        this.framebufferHeight = h[0] > 0 ? h[0] : height;
        // calculateScale(0, false): the largest scale that keeps the gui at least 320x240
        while (framebufferWidth / (guiScale + 1) >= 320 && framebufferHeight / (guiScale + 1) >= 240) {
            guiScale++;
        }
    }

    /**
     * Fixed once in this stub's constructor at the automatic scale, whereas the game's Window
     * changes it through setGuiScale according to the options.
     */
    public double getGuiScale() {
        return guiScale;
    }

    public int getWidth() {
        return framebufferWidth;
    }

    public int getHeight() {
        return framebufferHeight;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(framebufferWidth / (double) guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(framebufferHeight / (double) guiScale);
    }

    @Override
    public void close() {
        Callbacks.glfwFreeCallbacks(window);
        GLFW.glfwDestroyWindow(window);
        GLFW.glfwTerminate();
        GLFW.glfwSetErrorCallback(null).free();
    }
}
