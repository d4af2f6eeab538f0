// Stand-in for NeoForge 21.1: registers payload types with their codec and handler in the NetworkRegistry.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.slf4j.LoggerFactory;

public class PayloadRegistrar {
    private final String version;
    private final boolean optional;

    private PayloadRegistrar(String version, boolean optional) {
        this.version = version;
        this.optional = optional;
    }

    public PayloadRegistrar(String version) { this(version, false); }

    public PayloadRegistrar optional() { return new PayloadRegistrar(version, true); }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A repeated id overwrites the earlier entry here, whereas NeoForge throws for a payload
        // registered twice.
        NetworkRegistry.CLIENTBOUND.put(type.id(), new NetworkRegistry.Registration<>(codec, handler));
        LoggerFactory.getLogger(NetworkRegistry.class).info("Registered clientbound payload {} (version {}{})", type.id(), version,
                optional ? ", optional" : "");
        return this;
    }
}
