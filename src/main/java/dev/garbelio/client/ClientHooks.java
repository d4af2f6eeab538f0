package dev.garbelio.client;

import dev.garbelio.telescope.TelescopeView;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Client-only entry points for the telescope. */
public final class ClientHooks {

    private ClientHooks() {
    }

    /**
     * A player's use of a telescope: start viewing, or stand back up if
     * already looking through this one.
     */
    public static void useTelescope(BlockPos pos, Direction facing) {
        // Using the same telescope again exits the view; using a different one enters it at the
        // new position.
        if (TelescopeView.isUsing(pos)) {
            TelescopeView.exit();
        } else {
            TelescopeView.enter(pos, facing);
        }
    }

    /** The telescope's aim, or null unless the player is looking through this telescope. */
    @Nullable
    public static float[] telescopeAim(BlockPos pos) {
        // Only the telescope being looked through reports an aim; every other position gets null.
        return TelescopeView.isUsing(pos)
                ? TelescopeView.aim() : null;
    }
}
