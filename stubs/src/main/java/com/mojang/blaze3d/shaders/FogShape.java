// Stand-in for Minecraft 1.21.1 (Mojang names): fog distance shape passed to shaders as FogShape (its index).
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE, CYLINDER;

    public int getIndex() {
        return ordinal();
    }
}
