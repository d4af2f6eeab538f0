// Stand-in for Minecraft 1.21.1 (Mojang names): the clock and the shared background worker pool (daemon threads).
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Util {
    private static final ExecutorService BACKGROUND_EXECUTOR = Executors.newFixedThreadPool(Math.max(1, Runtime.getRuntime().availableProcessors() - 1), task -> {
        Thread thread = new Thread(task, "Worker-Main");
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService backgroundExecutor() { return BACKGROUND_EXECUTOR; }

    public static long getMillis() { return System.nanoTime() / 1_000_000L; }
}
