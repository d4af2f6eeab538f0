// Stand-in for Minecraft 1.21.1 (Mojang names): the server's command tree and how a command line is run.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.commands.StopCommand;
import net.minecraft.server.commands.TimeCommand;
import org.slf4j.Logger;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Host constructor (the real one also takes a CommandBuildContext): the vanilla commands the stand-in has. */
    public Commands(CommandSelection selection) {
        TimeCommand.register(dispatcher);
        if (selection == CommandSelection.DEDICATED) StopCommand.register(dispatcher);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a command line (its leading slash optional); a syntax error is reported to the source with its place ("...<--[HERE]"). */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        command = command.startsWith("/") ? command.substring(1) : command;
        try {
            // The game first posts NeoForge's CommandEvent, which can cancel the command; this
            // stub runs the command straight away.
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int cursor = Math.min(e.getInput().length(), e.getCursor());
                MutableComponent context = Component.empty().withStyle(ChatFormatting.GRAY);
                if (cursor > 10) context.append(Component.literal("..."));
                context.append(Component.literal(e.getInput().substring(Math.max(0, cursor - 10), cursor)));
                if (cursor < e.getInput().length())
                    context.append(Component.literal(e.getInput().substring(cursor)).withStyle(ChatFormatting.RED, ChatFormatting.UNDERLINE));
                source.sendFailure(context.append(Component.literal("<--[HERE]").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC)));
            }
        } catch (Exception e) {
            // The game logs this only when debug logging is on and shows the exception's message
            // on hover; this stub always logs it and sends plain text.
            LOGGER.error("Command exception: /{}", command, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }

    /** Which commands a server has. */
    public enum CommandSelection {
        DEDICATED, INTEGRATED
    }
}
