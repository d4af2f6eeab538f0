// Stand-in for Minecraft 1.21.1 (Mojang names): texture parameters go to GL; blend factors (RenderSystem keeps them).
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;

public class GlStateManager {
    public static void _texParameter(int target, int parameterName, int parameter) {
        GL11.glTexParameteri(target, parameterName, parameter);
    }

    public static void _texParameter(int target, int parameterName, float parameter) {
        GL11.glTexParameterf(target, parameterName, parameter);
    }

    public enum SourceFactor { ONE, ONE_MINUS_SRC_ALPHA, SRC_ALPHA, ZERO }

    public enum DestFactor { ONE, ONE_MINUS_SRC_ALPHA, SRC_ALPHA, ZERO }
}
