// Stand-in for Minecraft 1.21.1 (Mojang names): the entity poses the stand-in uses.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, SLEEPING
}
