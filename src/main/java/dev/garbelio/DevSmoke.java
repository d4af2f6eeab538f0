package dev.garbelio;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Dev-only one-shot smoke driver (-Dgarbelio.smokeTicks=N): the server runs N ticks
 * with Garbelio loaded, then halts.
 */
public final class DevSmoke {

    private final int stopAfter;

    private int ticks = 0;

    public DevSmoke(int stopAfter) {
        this.stopAfter = stopAfter;
        Garbelio.LOGGER.info("[Garbelio] DevSmoke armed: the server will stop after {} ticks", stopAfter);
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        // Equality fires the halt once, on the Nth post-tick; with stopAfter of zero or less it
        // never fires, so the caller passes only positive counts.
        if (++ticks == stopAfter) {
            Garbelio.LOGGER.info("[Garbelio] DevSmoke: server ticked {} times with Garbelio loaded; stopping", ticks);
            event.getServer().halt(false);
        }
    }
}
