// Stand-in for Minecraft 1.21.1 (Mojang names): access to registries (the stand-in's buffers need only its presence).
package net.minecraft.core;

public interface RegistryAccess {
    /** Host: the built-in registries. */
    RegistryAccess BUILT_IN = new RegistryAccess() {};
}
