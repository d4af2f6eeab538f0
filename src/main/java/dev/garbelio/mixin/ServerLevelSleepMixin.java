package dev.garbelio.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.garbelio.sleep.SleepLapse;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Hands the night skip to the time-lapse on every tick where vanilla would skip the night. */
@Mixin(ServerLevel.class)
public abstract class ServerLevelSleepMixin {
    @ModifyExpressionValue(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/players/SleepStatus;areEnoughDeepSleeping(ILjava/util/List;)Z"))
    private boolean garbelio$passNight(boolean original) {
        return original && !SleepLapse.interceptNightSkip((ServerLevel) (Object) this);
    }
}
