// Stand-in for NeoForge 21.1: posted when the server begins to stop.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.Event;

public class ServerStoppingEvent extends Event {
    /**
     * Drops the server; NeoForge offers getServer.
     */
    public ServerStoppingEvent(MinecraftServer server) {}
}
