// Stand-in for Minecraft 1.21.1 (Mojang names): the singleplayer server, ticked by the client on its own thread;
// it stands still while the game is paused.
package net.minecraft.client.server;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    private final Minecraft minecraft;

    public IntegratedServer(Minecraft mc, Path gameDir, long seed) {
        super(gameDir, seed);
        minecraft = mc;
    }

    @Override
    public void tickServer(BooleanSupplier hasTimeLeft) {
        if (!minecraft.isPaused()) super.tickServer(hasTimeLeft);
    }
}
