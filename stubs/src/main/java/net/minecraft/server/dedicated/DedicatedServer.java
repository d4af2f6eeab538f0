// Stand-in for Minecraft 1.21.1 (Mojang names): the dedicated server: console commands from standard input.
package net.minecraft.server.dedicated;

import com.mojang.logging.LogUtils;
import java.io.*;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;
import net.minecraft.server.MinecraftServer;
import org.slf4j.Logger;

public class DedicatedServer extends MinecraftServer {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Queue<String> consoleInput = new ConcurrentLinkedQueue<>();

    public DedicatedServer(Path gameDir, long seed) { super(gameDir, seed); }

    /** Loads the level and starts the console reader: a line a command; the end of (non-empty) input stops the server. */
    public boolean initServer() {
        LOGGER.info("Starting Minecraft server");
        long start = System.nanoTime();
        loadLevel();
        Thread console = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in))) {
                String line;
                boolean any = false;
                // Vanilla's reader just ends when input runs out, but this one queues a stop after
                // non-empty input.
                while (isRunning() && (line = reader.readLine()) != null) {
                    consoleInput.add(line);
                    any = true;
                }
                // input that ended after some lines stops the server once they ran; empty input (no console) does not
                if (any) consoleInput.add("stop");
            } catch (IOException e) {
                LOGGER.error("Exception handling console input", e);
            }
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
        LOGGER.info("Done ({}s)! For help, type \"help\"", String.format("%.3f", (System.nanoTime() - start) / 1.0E9));
        return true;
    }

    @Override protected void tickChildren(BooleanSupplier hasTimeLeft) {
        super.tickChildren(hasTimeLeft);
        for (String line; (line = consoleInput.poll()) != null; )
            if (!line.isBlank()) getCommands().performPrefixedCommand(createCommandSourceStack(), line);
    }

    @Override public boolean isDedicatedServer() { return true; }
}
