/*
 * Builds a NeoForge config spec with one "sleep" section holding six values, and exposes each
 * through a static getter. Before the spec is loaded, each getter returns the same default that
 * the spec itself declares. This lets code call the getters at any time without checking whether
 * the config file has been read.
 */
package dev.garbelio.core;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Sleep time-lapse tuning. */
public final class SleepConfig {
    public static final ModConfigSpec SPEC;

    /**
     * Prefix for every translation key in this section; for example, the "enabled" entry uses T +
     * "enabled".
     */
    private static final String T = "garbelio.config.sleep.";
    private static final ModConfigSpec.BooleanValue ENABLED;
    private static final ModConfigSpec.IntValue NIGHT_SECONDS;
    private static final ModConfigSpec.IntValue MIN_RATE;
    private static final ModConfigSpec.IntValue MAX_RATE;
    private static final ModConfigSpec.IntValue TICK_BUDGET_MS;
    private static final ModConfigSpec.BooleanValue CLEAR_WEATHER;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // push("sleep") opens the section that pop() closes before build(); without the pop the
        // spec would be built inside an open section.
        b.comment(
                "Sleeping passes the night at high speed instead of skipping it. Block entities (furnaces, hoppers,",
                "brewing stands, modded machines), scheduled block/fluid ticks (redstone, water), random ticks (crops,",
                "fire, ice) and the weather all advance. Entities do not: mobs, items and minecarts run at normal",
                "speed and nothing spawns naturally. Players wake at dawn, as they would have anyway.")
                .translation(T + "section").push("sleep");

        ENABLED = b.comment("Master switch. Off = vanilla sleep (the night is skipped instantly).")
                .translation(T + "enabled").define("enabled", true);

        // Accepts 2 to 180 seconds, with a default of 10.
        NIGHT_SECONDS = b.comment(
                "How many real seconds a full night should take from the moment everyone is asleep. The speed is",
                "chosen from the time left until dawn, so going to bed late still gives a short wait.")
                .translation(T + "nightSeconds").defineInRange("nightSeconds", 10, 2, 180);

        // The 2 to 200 range keeps the rate at two or more world ticks per server tick, even at
        // the floor.
        MIN_RATE = b.comment(
                "The slowest the night may run (ticks of world time per server tick), whatever the tick budget",
                "says. 10 = a night takes about a minute on a server that cannot keep up.")
                .translation(T + "minRate").defineInRange("minRate", 10, 2, 200);
        MAX_RATE = b.comment("The fastest the night may run (ticks of world time per server tick).")
                .translation(T + "maxRate").defineInRange("maxRate", 120, 2, 400);

        // The budget can be 5 to 48 ms of a 50 ms server tick, so at least 2 ms of each tick is
        // always left over.
        TICK_BUDGET_MS = b.comment(
                "Milliseconds of each 50 ms server tick the time-lapse may spend running the world forward. When a",
                "heavy world exceeds this the night simply takes a little longer in real time instead of lagging",
                "the server. A world tick without entities costs roughly 1-2 ms with one player at simulation",
                "distance 12, so the default allows 20-30 world ticks per server tick.")
                .translation(T + "tickBudgetMillis").defineInRange("tickBudgetMillis", 35, 5, 48);

        CLEAR_WEATHER = b.comment(
                "Clear rain and thunder when the sleepers wake, as vanilla does. Off = weather runs its natural",
                "course through the night (it does advance during the time-lapse either way).")
                .translation(T + "clearWeatherOnWake").define("clearWeatherOnWake", true);

        b.pop();
        SPEC = b.build();
    }

    /**
     * Reports true while the spec is unloaded, matching the declared default.
     */
    public static boolean enabled() {
        return !SPEC.isLoaded() || ENABLED.get();
    }

    public static int nightSeconds() {
        return SPEC.isLoaded() ? NIGHT_SECONDS.get() : 10;
    }

    public static int minRate() {
        return SPEC.isLoaded() ? MIN_RATE.get() : 10;
    }

    /**
     * Raises maxRate to minRate when the configured value is lower. For example, a maxRate of 5
     * with a minRate of 10 yields 10, so the speed range is never inverted.
     */
    public static int maxRate() {
        return SPEC.isLoaded() ? Math.max(MAX_RATE.get(), minRate()) : 120;
    }

    public static int tickBudgetMillis() {
        return SPEC.isLoaded() ? TICK_BUDGET_MS.get() : 35;
    }

    public static boolean clearWeatherOnWake() {
        return !SPEC.isLoaded() || CLEAR_WEATHER.get();
    }

    private SleepConfig() {}
}
