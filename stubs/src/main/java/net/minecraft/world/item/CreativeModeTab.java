// Stand-in for Minecraft 1.21.1 (Mojang names): a creative inventory tab (the stand-in has no inventory screen; tabs
// are only named by their keys).
package net.minecraft.world.item;

public class CreativeModeTab {
}
