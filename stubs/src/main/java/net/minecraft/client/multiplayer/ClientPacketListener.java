// Stand-in for Minecraft 1.21.1 (Mojang names) with NeoForge's client commands: the client's end of the (in-memory)
// connection. Server packets are handled as they are sent; commands run on the client dispatcher first, as
// NeoForge's ClientCommandHandler runs them, and go to the server when it does not know them.
package net.minecraft.client.multiplayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.phys.Vec2;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private ServerGamePacketListenerImpl serverbound;
    private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();

    public ClientPacketListener(Minecraft mc) { minecraft = mc; }

    public void connect(ServerGamePacketListenerImpl server) { serverbound = server; }

    /** Host: the server's end; its handle* methods stand for the serverbound packets. */
    public ServerGamePacketListenerImpl serverbound() { return serverbound; }

    /** Host: the client command tree from RegisterClientCommandsEvent, as NeoForge builds it at login. */
    public void registerClientCommands() { NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands)); }

    /**
     * Sends a command (without its slash) unless the client dispatcher takes it, as ClientCommandHandler.runCommand:
     * an unknown command or argument goes to the server; other errors show in chat, red, with the input and "<--[HERE]".
     */
    public void sendCommand(String command) {
        LocalPlayer player = minecraft.player;
        try {
            clientCommands.execute(command, new CommandSourceStack(player, player.position(), new Vec2(player.getXRot(), player.getYRot()),
                    null, 4, player.getName().getString(), player.getDisplayName(), null, player));
        } catch (CommandSyntaxException e) {
            if (e.getType() == CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand()
                    || e.getType() == CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument()) {
                serverbound.handleChatCommand(command);
                return;
            }
            player.sendSystemMessage(Component.literal(e.getRawMessage().getString()).withStyle(ChatFormatting.RED));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int at = Math.min(e.getInput().length(), e.getCursor());
                player.sendSystemMessage(Component.literal((at > 10 ? "..." : "") + e.getInput().substring(Math.max(0, at - 10)) + "<--[HERE]")
                        .withStyle(ChatFormatting.RED));
            }
        } catch (Exception e) {
            player.sendSystemMessage(Component.literal("An unexpected error occurred trying to execute that command").withStyle(ChatFormatting.RED));
            LogUtils.getLogger().error("Error executing client command \"{}\"", command, e);
        }
    }

    @Override
    public void handleSetTime(ClientboundSetTimePacket packet) {
        minecraft.level.setGameTime(packet.gameTime());
        minecraft.level.setDayTime(packet.tickDayTime() ? packet.dayTime() : -packet.dayTime());
    }

    @Override
    public void handleBlockUpdate(ClientboundBlockUpdatePacket packet) {
        minecraft.level.setBlock(packet.pos(), packet.blockState(), 19);
    }

    @Override
    public void handleGameEvent(ClientboundGameEventPacket packet) {
        ClientLevel level = minecraft.level;
        ClientboundGameEventPacket.Type type = packet.event();
        if (type == ClientboundGameEventPacket.START_RAINING || type == ClientboundGameEventPacket.STOP_RAINING) {
            level.getLevelData().setRaining(type == ClientboundGameEventPacket.START_RAINING);
            level.setRainLevel(type == ClientboundGameEventPacket.START_RAINING ? 0.0F : 1.0F);
        } else if (type == ClientboundGameEventPacket.RAIN_LEVEL_CHANGE) {
            level.setRainLevel(packet.param());
        } else if (type == ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE) {
            level.setThunderLevel(packet.param());
        }
    }

    @Override
    public void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
        NetworkRegistry.handleClientbound(packet.payload());
    }

    @Override
    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        if (packet.overlay()) minecraft.gui.setOverlayMessage(packet.content(), false);
        else minecraft.gui.getChat().addMessage(packet.content());
    }

    /** The local player lies down in {@code bed} (the chat screen opens over it), or gets up (null). */
    @Override
    public void handlePlayerSleep(@Nullable BlockPos bed) {
        LocalPlayer player = minecraft.player;
        if (bed != null) {
            player.startSleeping(bed);
            if (minecraft.screen == null) minecraft.setScreen(new InBedChatScreen());
        } else if (player.isSleeping()) {
            player.stopSleepInBed(false, false);
            if (minecraft.screen instanceof InBedChatScreen screen) screen.onPlayerWokeUp();
        }
    }
}
