// Stand-in for Minecraft 1.21.1 (Mojang names): the vanilla sounds the stand-in refers to.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent SPYGLASS_USE = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("item.spyglass.use"));
    public static final SoundEvent SPYGLASS_STOP_USING = SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace("item.spyglass.stop_using"));
}
