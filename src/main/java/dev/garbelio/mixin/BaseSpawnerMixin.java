/*
 * Cancels BaseSpawner.serverTick at its start whenever SleepLapse reports that a time-lapse
 * sub-tick is running, so spawners do not act during those extra world ticks.
 */
package dev.garbelio.mixin;

import dev.garbelio.sleep.SleepLapse;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BaseSpawner;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Spawners stay idle during the time-lapse's extra world ticks. */
@Mixin(BaseSpawner.class)
public abstract class BaseSpawnerMixin {
    @Inject(method = "serverTick", at = @At("HEAD"), cancellable = true)
    private void garbelio$holdDuringLapse(ServerLevel level, BlockPos pos, CallbackInfo ci) {
        // Outside a sub-tick the vanilla spawner tick runs unchanged.
        if (SleepLapse.inSubTick()) ci.cancel();
    }
}
