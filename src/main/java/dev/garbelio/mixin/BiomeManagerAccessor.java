/*
 * Accessor mixed into BiomeManager so other code can read its private biomeZoomSeed field.
 */
package dev.garbelio.mixin;

import net.minecraft.world.level.biome.BiomeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes BiomeManager's zoom seed. */
@Mixin(BiomeManager.class)
public interface BiomeManagerAccessor {
    @Accessor("biomeZoomSeed")
    long garbelio$biomeZoomSeed();
}
