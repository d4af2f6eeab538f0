// Stand-in for Minecraft 1.21.1 (Mojang names): the game rules the stand-in's world uses, with vanilla defaults.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> RULE_DAYLIGHT = new Key<>("doDaylightCycle", () -> new BooleanValue(true));
    public static final Key<BooleanValue> RULE_WEATHER_CYCLE = new Key<>("doWeatherCycle", () -> new BooleanValue(true));
    public static final Key<IntegerValue> RULE_RANDOMTICKING = new Key<>("randomTickSpeed", () -> new IntegerValue(3));
    public static final Key<IntegerValue> RULE_PLAYERS_SLEEPING_PERCENTAGE = new Key<>("playersSleepingPercentage", () -> new IntegerValue(100));
    private final Map<Key<?>, Value<?>> rules = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T getRule(Key<T> key) { return (T) rules.computeIfAbsent(key, k -> k.factory.get()); }

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).value; }

    public int getInt(Key<IntegerValue> key) { return getRule(key).value; }

    /** A rule's id and (host) the factory of its default value. */
    public record Key<T extends Value<T>>(String id, Supplier<T> factory) {
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        /**
         * The server argument is ignored here; vanilla's set then runs the rule's change callback.
         */
        public void set(boolean value, @Nullable MinecraftServer server) { this.value = value; }
    }

    /**
     * This stub has no setter, so integer rules keep their defaults; vanilla's integer rules can
     * be set.
     */
    public static class IntegerValue extends Value<IntegerValue> {
        private final int value;

        IntegerValue(int value) { this.value = value; }
    }
}
