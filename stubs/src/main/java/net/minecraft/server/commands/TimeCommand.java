// Stand-in for Minecraft 1.21.1 (Mojang names): /time set <time|day|noon|night|midnight> and /time query daytime, as vanilla.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.TimeArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * Registers set and query daytime as the game does, but its replies are literal English rather
 * than the game's translated messages.
 */
public class TimeCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> set = Commands.literal("set");
        Map.of("day", 1000, "noon", 6000, "night", 13000, "midnight", 18000)
                .forEach((name, time) -> set.then(Commands.literal(name).executes(c -> setTime(c.getSource(), time))));
        dispatcher.register(Commands.literal("time").requires(source -> source.hasPermission(2))
                .then(set.then(Commands.argument("time", TimeArgument.time()).executes(c -> setTime(c.getSource(), c.getArgument("time", Integer.class)))))
                .then(Commands.literal("query").then(Commands.literal("daytime").executes(c -> {
                    int time = getDayTime(c.getSource().getLevel());
                    c.getSource().sendSuccess(() -> Component.literal("The time is " + time), false);
                    return time;
                }))));
    }

    private static int getDayTime(ServerLevel level) { return (int) (level.getDayTime() % 24000L); }

    public static int setTime(CommandSourceStack source, int time) {
        for (ServerLevel level : source.getServer().getAllLevels()) level.setDayTime(time);
        source.getServer().forceTimeSynchronization();
        source.sendSuccess(() -> Component.literal("Set the time to " + time), true);
        return getDayTime(source.getLevel());
    }
}
