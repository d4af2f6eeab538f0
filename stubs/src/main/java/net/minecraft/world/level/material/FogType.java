// Stand-in for Minecraft 1.21.1 (Mojang names): what the camera is in (the stand-in world has no fluids or snow).
package net.minecraft.world.level.material;

public enum FogType {
    NONE
}
