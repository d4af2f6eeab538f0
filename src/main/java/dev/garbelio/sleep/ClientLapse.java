package dev.garbelio.sleep;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.GameRules;

/**
 * Client mirror of the server's lapse state.
 *
 * <p><strong>Sub-tick rendering.</strong> The server advances the world between real ticks, so a
 * client interpolating across one gametick only sees a fraction of the distance. Two knobs deal
 * with that: {@link #extraRenderTicks()} reports the extra ticks per gametick, and
 * {@link #subTickOffset(float)} scales the interpolation fraction by the rate.
 * {@link #afterTickTime(ClientLevel)} adds the extra ticks to the client's own clock so day time
 * keeps up with the server.
 */
public final class ClientLapse {
    private ClientLapse() {}

    /** Latest rate from the server (<= 1 = inactive). */
    private static volatile int rate = 0;

    /** System-clock millis of the last payload. */
    private static long lastPayloadMillis = 0L;

    /** Client ticks elapsed since the current lapse began. */
    private static int ticksActive = 0;

    /** Client ticks since the last lapse ended (1000000 = no recent end). */
    private static int ticksSinceEnd = 1000000;

    /** Called when a {@link LapsePayload} arrives. */
    public static void onPayload(int newRate) {
        // Any rate of 1 or less is stored as 0. Only a switch from active to inactive restarts
        // ticksSinceEnd, so repeated end payloads do not restart the wake fade.
        if (newRate <= 1) {
            if (rate > 1) ticksSinceEnd = 0;
            rate = 0;
        } else {
            // ticksActive restarts only when a lapse begins. Payloads during a running lapse keep
            // the count going, so the fade-in and camera tilt do not jump back.
            if (rate <= 1) ticksActive = 0;
            rate = newRate;
        }
        // Every payload refreshes the staleness timer, including end payloads.
        lastPayloadMillis = System.currentTimeMillis();
    }

    /** Ticks per gametick while a lapse is active, else 1. */
    public static int rate() {
        return Math.max(1, rate);
    }

    public static int ticksActive() {
        return ticksActive;
    }

    public static int ticksSinceEnd() {
        return ticksSinceEnd;
    }

    /** Extra ticks per gametick while a lapse is active, else 0. */
    public static int extraRenderTicks() {
        return rate > 1 ? rate - 1 : 0;
    }

    /** The partial tick scaled by the rate while a lapse is active, else 0. */
    public static double subTickOffset(float partialTick) {
        // The result is in ticks, not a fraction. For example, rate 8 and partialTick 0.5 give
        // 4.0.
        return rate > 1 ? (double) rate * partialTick : 0.0;
    }

    /**
     * The client advances {@code gameTime} (and {@code dayTime}) by one per real tick. This adds
     * the {@code rate - 1} ticks that passed on the server on top of that.
     */
    public static void afterTickTime(ClientLevel level) {
        // While inactive, rate is 0, so extra is -1 and nothing is added.
        int extra = rate - 1;
        if (extra <= 0) return;
        level.setGameTime(level.getGameTime() + extra);
        if (level.getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) {
            level.setDayTime(level.getDayTime() + extra);
        }
    }

    /**
     * Client tick bookkeeping. If the stream goes stale, drop out instead of staying stuck;
     * more than 4 s of silence means the server has stopped sending.
     */
    public static void clientTick() {
        if (rate > 1) {
            ticksActive++;
            // The server resends at least every 20 ticks, so 4 s of silence means many missed
            // updates.
            if (System.currentTimeMillis() - lastPayloadMillis > 4000L) {
                rate = 0;
                ticksSinceEnd = 0;
            }
        } else if (ticksSinceEnd < 1000000) {
            // Stops counting at the "no recent end" value, so the counter cannot overflow.
            ticksSinceEnd++;
        }
    }

    /** Clears all state (e.g. when leaving a world). */
    public static void reset() {
        rate = 0;
        ticksActive = 0;
        ticksSinceEnd = 1000000;
    }

    public static boolean isActive() {
        return rate > 1;
    }
}
