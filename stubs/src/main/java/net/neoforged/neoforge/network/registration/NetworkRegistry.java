// Stand-in for NeoForge 21.1: the registered payloads; the host's client passes each received payload through its
// codec (encode then decode) and hands the copy to its handler on the calling thread.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class NetworkRegistry {
    static final Map<ResourceLocation, Registration<?>> CLIENTBOUND = new HashMap<>();

    record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}

    public static boolean hasClientbound(CustomPacketPayload.Type<?> type) {
        return CLIENTBOUND.containsKey(type.id());
    }

    /** Receives a clientbound payload: round trip through its codec, then its handler. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void handleClientbound(CustomPacketPayload payload) {
        Registration<T> registration = (Registration<T>) CLIENTBOUND.get(payload.type().id());
        if (registration == null) throw new IllegalStateException("Received a payload of an unregistered type: " + payload.type().id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN);
        registration.codec().encode(buf, (T) payload);
        T received = registration.codec().decode(buf);
        if (buf.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        buf.release();
        // Runs at once on this thread; NeoForge by default queues handlers onto the main thread.
        registration.handler().handle(received, new IPayloadContext() {});
    }
}
