// Stand-in for Better Night: the colour of its night.
package dev.betternight.core;

import org.joml.Vector3f;

public final class NightModel {
    /** The tint night light takes: a cool, moonlit grey-blue. */
    public static final Vector3f NIGHT_TINT = new Vector3f(0.62F, 0.68F, 0.90F);

    private NightModel() {
    }
}
