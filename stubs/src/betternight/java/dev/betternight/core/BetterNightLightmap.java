// Stand-in for Better Night: its lightmap step, tinting the night light with NightModel.NIGHT_TINT.
package dev.betternight.core;

import net.minecraft.util.Mth;

import org.joml.Vector3f;

public final class BetterNightLightmap {
    /** The colour the lightmap gives sky light this frame: white by day, the night tint at full night. */
    public static final Vector3f SKY_LIGHT = new Vector3f(1.0F);

    private BetterNightLightmap() {
    }

    /** Blends sky light toward the night tint as the sky darkens ({@code skyDarken}: 1.0 by day, 0.2 at night). */
    public static void transform(float skyDarken) {
        float night = Mth.clamp((1.0F - skyDarken) / 0.8F, 0.0F, 1.0F);
        Vector3f tint = NightModel.NIGHT_TINT;
        SKY_LIGHT.set(1.0F).lerp(tint, night);
    }
}
