// Stand-in for Minecraft 1.21.1 (Mojang names): the player's movement input for a tick (KeyboardInput folded in;
// of the keys only sneak is bound here, so the impulses stay 0).
package net.minecraft.client.player;

import net.minecraft.client.Options;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;
    private final Options options;

    public Input(Options options) {
        this.options = options;
    }

    public void tick(boolean isSneaking, float sneakingSpeedMultiplier) {
        shiftKeyDown = this.options.keyShift.isDown();
    }
}
