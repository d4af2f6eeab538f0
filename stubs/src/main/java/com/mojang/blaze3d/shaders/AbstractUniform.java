// Stand-in for Minecraft 1.21.1 (Mojang names): a uniform that drops every value (the game's dummy uniform).
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class AbstractUniform {
    public void set(float x) {
    }

    public void set(float x, float y) {
    }

    public void set(float x, float y, float z) {
    }

    public void set(float x, float y, float z, float w) {
    }

    public void setSafe(int x, int y, int z, int w) {
    }

    public void set(int x) {
    }

    public void set(int x, int y) {
    }

    public void set(float[] values) {
    }

    public void set(Matrix4f matrix) {
    }
}
