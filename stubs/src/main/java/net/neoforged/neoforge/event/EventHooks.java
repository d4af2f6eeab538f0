// Stand-in for NeoForge 21.1: the hooks the game calls to post NeoForge's events.
package net.neoforged.neoforge.event;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;

public class EventHooks {
    /** Lets listeners move the time the sleepers wake at; returns the new day time. */
    public static long onSleepFinished(ServerLevel level, long newTime, long minTime) {
        return NeoForge.EVENT_BUS.post(new SleepFinishedTimeEvent(level, newTime, minTime)).getNewTime();
    }
}
