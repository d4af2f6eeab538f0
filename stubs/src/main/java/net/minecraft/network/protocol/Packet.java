// Stand-in for Minecraft 1.21.1 (Mojang names): a packet, handled by its listener. The stand-in's connection is in
// memory: packets are handed over as objects, not encoded.
package net.minecraft.network.protocol;

@FunctionalInterface
public interface Packet<T> {
    void handle(T handler);
}
