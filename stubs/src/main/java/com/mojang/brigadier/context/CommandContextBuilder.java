// Stand-in for Brigadier: the context as it is being parsed (argument values, the command found, whether any node matched).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.HashMap;
import java.util.Map;

public class CommandContextBuilder<S> {
    private final Map<String, Object> arguments = new HashMap<>();
    private final S source;
    private Command<S> command;
    private boolean matched;

    public CommandContextBuilder(S source) { this.source = source; }

    public S getSource() { return source; }
    public Command<S> getCommand() { return command; }
    /**
     * Brigadier tests whether the parsed string range is empty; this stub only tests whether
     * withNode or withArgument has been called.
     */
    public boolean isEmpty() { return !matched; }

    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return withNode();
    }

    public CommandContextBuilder<S> withNode() {
        matched = true;
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.arguments.putAll(arguments);
        copy.command = command;
        copy.matched = matched;
        return copy;
    }

    public CommandContext<S> build() { return new CommandContext<>(source, Map.copyOf(arguments)); }
}
