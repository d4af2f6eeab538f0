// Stand-in for Minecraft 1.21.1 (Mojang names): /stop halts the (dedicated) server.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class StopCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("stop").requires(source -> source.hasPermission(4)).executes(c -> {
            // Literal English here, where the game sends translated text.
            c.getSource().sendSuccess(() -> Component.literal("Stopping the server"), true);
            c.getSource().getServer().halt(false);
            return 1;
        }));
    }
}
