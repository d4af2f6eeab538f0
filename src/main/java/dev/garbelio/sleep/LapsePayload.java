package dev.garbelio.sleep;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-&gt;client message describing a night-passing sequence in one level. Payload = the
 * current fast-forward rate ({@code <= 1} means the sequence has ended). While fast-forwarding the
 * server sends it when the rate changes noticeably and at least once every 20 ticks; the stream
 * going silent also ends the client's sleep visuals.
 */
public record LapsePayload(int rate) implements CustomPacketPayload {

    /**
     * The server checks hasChannel against this TYPE, so both sides must use the same id.
     */
    public static final Type<LapsePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("garbelio", "lapse"));

    /**
     * The payload has a single field. VAR_INT encodes rates up to 127 in one byte.
     */
    public static final StreamCodec<ByteBuf, LapsePayload> STREAM_CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, LapsePayload::rate, LapsePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
