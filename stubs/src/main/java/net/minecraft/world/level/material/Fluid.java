// Stand-in for Minecraft 1.21.1 (Mojang names): a fluid type (the stand-in world holds no fluids).
package net.minecraft.world.level.material;

public abstract class Fluid {
}
