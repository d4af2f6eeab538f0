// Stand-in for Minecraft 1.21.1 (Mojang names): the unit value.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
