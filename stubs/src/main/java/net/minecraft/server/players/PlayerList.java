// Stand-in for Minecraft 1.21.1 (Mojang names): the server's players (those of its levels) and broadcasting to them.
package net.minecraft.server.players;

import com.mojang.logging.LogUtils;
import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.*;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;

public class PlayerList {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** Host: adds a connected player to its level, tells everyone and sends it the level's time and weather. */
    public void placeNewPlayer(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        String name = player.getName().getString();
        // Vanilla puts the connection's address in the brackets; this stub always logs local.
        LOGGER.info("{}[local] logged in with entity id {} at ({}, {}, {})", name, player.getId(), player.getX(), player.getY(), player.getZ());
        level.addNewPlayer(player);
        Component joined = Component.literal(name + " joined the game").withStyle(ChatFormatting.YELLOW);
        server.sendSystemMessage(joined);
        broadcastAll(new ClientboundSystemChatPacket(joined, false));
        player.connection.send(new ClientboundSetTimePacket(level.getGameTime(), level.getDayTime(), level.getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)));
        if (level.isRaining()) {
            player.connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.START_RAINING, 0.0F));
            player.connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.RAIN_LEVEL_CHANGE, level.getRainLevel(1.0F)));
            player.connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.THUNDER_LEVEL_CHANGE, level.getThunderLevel(1.0F)));
        }
    }

    /**
     * Unlike vanilla's PlayerList, which keeps its own live list in join order, this stub builds a
     * new list from the levels on each call. A player therefore counts only while some level holds
     * it, and changes to the returned list change nothing.
     */
    public List<ServerPlayer> getPlayers() {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) players.addAll(level.players());
        return players;
    }

    @Nullable public ServerPlayer getPlayer(UUID id) {
        return getPlayers().stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    public void broadcastAll(Packet<ClientGamePacketListener> packet) {
        for (ServerPlayer player : getPlayers()) player.connection.send(packet);
    }

    public void broadcastAll(Packet<ClientGamePacketListener> packet, ResourceKey<Level> dimension) {
        for (ServerPlayer player : getPlayers()) if (player.level().dimension() == dimension) player.connection.send(packet);
    }
}
