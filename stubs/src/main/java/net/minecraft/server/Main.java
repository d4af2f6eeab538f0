// Stand-in for Minecraft 1.21.1 (Mojang names): the dedicated server's start: --gameDir <dir> (default run),
// --seed N; loads the mods for the dedicated server, then runs until /stop, the end of the input lines, or a halt.
package net.minecraft.server;

import com.mojang.logging.LogUtils;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.dedicated.DedicatedServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

public class Main {
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        long seed = 8675309L;
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[++i]);
            else if (args[i].equals("--seed")) seed = Long.parseLong(args[++i]);
        }
        Files.createDirectories(gameDir);
        LogUtils.getLogger().info("Starting minecraft server version 1.21.1");
        ModLoader.loadMods(Dist.DEDICATED_SERVER, gameDir);
        DedicatedServer server = new DedicatedServer(gameDir, seed);
        if (server.initServer()) server.runServer();
    }
}
