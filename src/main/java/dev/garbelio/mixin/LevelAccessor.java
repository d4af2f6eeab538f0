package dev.garbelio.mixin;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the block-entity tick loop for the time-lapse. */
@Mixin(Level.class)
public interface LevelAccessor {
    /**
     * Runs the level's block entity tick loop once per call.
     */
    @Invoker("tickBlockEntities")
    void garbelio$tickBlockEntities();
}
