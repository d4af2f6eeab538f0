// Stand-in for Minecraft 1.21.1 (Mojang names): who runs a command, in which level, with what permission, and where
// feedback goes. Position, rotation and entity are taken but unused (no command here needs them).
package net.minecraft.commands;

import java.util.function.Supplier;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    @Nullable private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    @Nullable private final MinecraftServer server;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, @Nullable ServerLevel level, int permissionLevel,
                              String textName, Component displayName, @Nullable MinecraftServer server, @Nullable Entity entity) {
        this.source = source;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    @Nullable public ServerLevel getLevel() { return level; }
    @Nullable public MinecraftServer getServer() { return server; }

    /** Feedback to the source, and (when allowed) the "[name: message]" line to the server log for other admins. */
    public void sendSuccess(Supplier<Component> messageSupplier, boolean allowLogging) {
        boolean toAdmins = allowLogging && source.shouldInformAdmins() && server != null && source != server;
        if (!source.acceptsSuccess() && !toAdmins) return;
        Component message = messageSupplier.get();
        if (source.acceptsSuccess()) source.sendSystemMessage(message);
        if (toAdmins) server.sendSystemMessage(Component.literal("[" + textName + ": " + message.getString() + "]").withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }

    public void sendFailure(Component message) {
        if (source.acceptsFailure()) source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
