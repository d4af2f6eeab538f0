// Stand-in for Minecraft 1.21.1 (Mojang names): what the client does with the packets the stand-in server sends.
package net.minecraft.network.protocol.game;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;

public interface ClientGamePacketListener {
    void handleSetTime(ClientboundSetTimePacket packet);

    void handleBlockUpdate(ClientboundBlockUpdatePacket packet);

    void handleGameEvent(ClientboundGameEventPacket packet);

    void handleCustomPayload(ClientboundCustomPayloadPacket packet);

    void handleSystemChat(ClientboundSystemChatPacket packet);

    /** Host-only (the game syncs this through entity data): the local player went to bed at bed, or woke (null). */
    void handlePlayerSleep(@Nullable BlockPos bed);
}
