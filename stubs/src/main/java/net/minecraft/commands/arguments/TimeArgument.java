// Stand-in for Minecraft 1.21.1 (Mojang names): a duration in ticks, with an optional unit (d, s, t).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.*;
import java.util.Map;

/**
 * Parses like the game's class, but offers no unit suggestions or examples, and its error texts
 * are literal English, not translated.
 */
public class TimeArgument implements ArgumentType<Integer> {
    private static final SimpleCommandExceptionType ERROR_INVALID_UNIT = new SimpleCommandExceptionType(new LiteralMessage("Invalid unit"));
    private static final Dynamic2CommandExceptionType ERROR_TICK_COUNT_TOO_LOW = new Dynamic2CommandExceptionType(
            (found, min) -> new LiteralMessage("The tick count must not be less than " + min + ", found " + found));
    private static final Map<String, Integer> UNITS = Map.of("d", 24000, "s", 20, "t", 1, "", 1);
    private final int minimum;

    private TimeArgument(int minimum) { this.minimum = minimum; }

    public static TimeArgument time() { return new TimeArgument(0); }

    @Override public Integer parse(StringReader reader) throws CommandSyntaxException {
        float amount = reader.readFloat();
        Integer factor = UNITS.get(reader.readUnquotedString());
        if (factor == null) throw ERROR_INVALID_UNIT.createWithContext(reader);
        int ticks = Math.round(amount * factor);
        if (ticks < minimum) throw ERROR_TICK_COUNT_TOO_LOW.createWithContext(reader, ticks, minimum);
        return ticks;
    }
}
