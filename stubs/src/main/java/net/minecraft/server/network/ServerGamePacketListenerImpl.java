// Stand-in for Minecraft 1.21.1 (Mojang names): the server end of a player's in-memory connection. Clientbound packets
// are handed to the client's listener at once; the serverbound handlers are called by the client host.
package net.minecraft.server.network;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final MinecraftServer server;
    @Nullable private final ClientGamePacketListener client;

    /** Host constructor: connects the player to a client listener (null: nobody is listening). */
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player, @Nullable ClientGamePacketListener client) {
        this.server = server;
        this.player = player;
        this.client = client;
        player.connection = this;
    }

    public void send(Packet<ClientGamePacketListener> packet) {
        if (client != null) packet.handle(client);
    }

    /** NeoForge: whether the client listens on the payload's channel. */
    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return NetworkRegistry.hasClientbound(type); }

    public void handleMovePlayer(double x, double y, double z, float yRot, float xRot) {
        if (player.isSleeping()) return;
        player.setPos(x, y, z);
        player.setYRot(yRot);
        player.setXRot(xRot);
        player.setYHeadRot(yRot);
    }

    /** Uses the block, or the held item on it (placing a held BlockItem), then resends the two blocks touched. */
    public void handleUseItemOn(InteractionHand hand, BlockHitResult hitResult) {
        ServerLevel level = player.serverLevel();
        BlockPos pos = hitResult.getBlockPos();
        if (player.getEyePosition().distanceToSqr(Vec3.atCenterOf(pos)) <= 64.0 && !level.isOutsideBuildHeight(pos))
            player.gameMode.useItemOn(player, level, player.getItemInHand(hand), hand, hitResult);
        send(new ClientboundBlockUpdatePacket(level, pos));
        send(new ClientboundBlockUpdatePacket(level, pos.relative(hitResult.getDirection())));
    }

    /** The "Leave Bed" button. */
    public void handlePlayerStopSleeping() {
        if (player.isSleeping()) player.stopSleepInBed(false, true);
    }

    /** A chat command, without its slash. */
    public void handleChatCommand(String command) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }
}
