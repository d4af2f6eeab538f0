/*
 * Targets a class from another mod that may not be installed, so the mixin is marked pseudo.
 * Inside its transform method, the value read from NightModel.NIGHT_TINT is replaced by
 * TrailerNight.LIGHT_TINT whenever TrailerNight.tintsLight() is true.
 */
package dev.garbelio.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.garbelio.Garbelio;
import dev.garbelio.sky.TrailerNight;

import org.joml.Vector3f;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/** Swaps Better Night's night light tint for the Trailer sky's blue when enabled. */
@Pseudo
@Mixin(targets = "dev.betternight.core.BetterNightLightmap", remap = false)
public abstract class BetterNightLightmapMixin {
    /**
     * Static and shared across calls; it is set by the first substitution so the log line appears
     * only once.
     */
    @Unique
    private static boolean garbelio$announced;

    /**
     * require = 0 lets the game start without error if the field read cannot be found in
     * transform.
     */
    @ModifyExpressionValue(
            method = "transform",
            at = @At(value = "FIELD", opcode = Opcodes.GETSTATIC, target = "Ldev/betternight/core/NightModel;NIGHT_TINT:Lorg/joml/Vector3f;"),
            require = 0, remap = false)
    private static Vector3f garbelio$trailerTint(Vector3f original) {
        // When the Trailer tint is off, the original tint passes through untouched.
        if (!TrailerNight.tintsLight()) return original;
        if (!garbelio$announced) {
            garbelio$announced = true;
            Garbelio.LOGGER.info("[Garbelio] Better Night's night light takes the Trailer sky's blue");
        }
        return TrailerNight.LIGHT_TINT;
    }
}
