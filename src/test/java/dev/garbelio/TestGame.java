package dev.garbelio;

import com.mojang.blaze3d.systems.FrameLog;

import dev.garbelio.sky.SkyAssets;
import dev.garbelio.sky.SkyRenderer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;

/**
 * The game as the tests start it: one game per test JVM (Surefire forks one per class), in a fresh game folder,
 * driven by the same input lines a player types, with its standard output kept for the checks.
 */
public final class TestGame {
    /**
     * Everything printed since the start. The writer and output() both lock on it.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static Path dir;
    private static Minecraft mc;

    private TestGame() {}

    /** The game folder; config files written here before {@link #start} are read at the start. */
    public static Path dir() {
        if (dir == null) {
            try {
                dir = Files.createTempDirectory("garbelio-game");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return dir;
    }

    /** Writes {@code config/garbelio-<type>.toml} before the start. */
    public static void config(String type, String toml) throws IOException {
        Path file = dir().resolve("config/garbelio-" + type + ".toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, toml);
    }

    /** Starts the client with its world, then runs until the sky's catalogue and galaxy are ready. */
    public static Minecraft start() {
        PrintStream console = System.out;
        // Each byte goes to the console and to OUT. The stream is set before the boot so the
        // start's own output is kept too.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                synchronized (OUT) {
                    OUT.write(b);
                }
            }
        }, true, StandardCharsets.UTF_8));
        mc = Main.boot("--gameDir", dir().toString());
        mc.runTicks(1); // the first frame starts the sky's loading, where Garbelio draws the sky
        // Waits at most 600 × 50 ms, 30 s in all, for the painting. There is no wait when
        // Garbelio's sky is not active in the level.
        for (int i = 0; i < 600 && SkyAssets.painting() == null && SkyRenderer.active(mc.level); i++) {
            sleepTick();
        }
        // One more tick and frame after the painting is ready.
        mc.runTicks(1);
        return mc;
    }

    /** Input lines, one at a time, as typed on standard input ({@code tick n} runs n ticks). */
    public static void run(String... lines) {
        for (String line : lines) {
            // The line runs as if typed on the game's standard input.
            mc.console().run(line);
        }
    }

    /** One tick and one frame, then the draws of that frame. */
    public static List<FrameLog.Draw> frame() {
        mc.runTicks(1);
        return FrameLog.draws();
    }

    public static boolean drew(List<FrameLog.Draw> draws, String shader) {
        return draws.stream().anyMatch(d -> d.shader().equals(shader));
    }

    /** Everything printed since the start (chat, action bar and log). */
    public static String output() {
        synchronized (OUT) {
            return OUT.toString(StandardCharsets.UTF_8);
        }
    }

    /** The output printed from here on: call {@link Mark#since()} to read it. */
    public static Mark mark() {
        // The mark is a char offset. since() relies on OUT only ever growing, because it is never
        // cleared.
        return new Mark(output().length());
    }

    public record Mark(int at) {
        public String since() {
            return output().substring(at);
        }
    }

    /**
     * Runs a start of the game or server in a JVM of its own, with this JVM's classpath and the stand-in's agent
     * (plus {@code agentArg}), and returns what it printed.
     */
    public static String runJava(String agentArg, List<String> jvmArgs, String mainClass, String input, String... args)
            throws IOException, InterruptedException {
        // Reuses this JVM's -javaagent and throws if there is none. Anything after '=' is replaced
        // by agentArg, or dropped when agentArg is empty.
        String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(a -> a.startsWith("-javaagent:")).findFirst().orElseThrow();
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                agent.split("=")[0] + (agentArg.isEmpty() ? "" : "=" + agentArg)));
        cmd.addAll(jvmArgs);
        // Uses Surefire's test classpath when it is set, otherwise this JVM's own classpath.
        cmd.addAll(List.of("-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                mainClass));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The input is written and stdin is closed before the output is read, so a child that
        // reads its console sees the end of input.
        p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        // stderr is merged into stdout. Reading to the end of the stream blocks until the child
        // closes its output, so the timed wait that follows only covers the exit.
        byte[] out = p.getInputStream().readAllBytes();
        p.waitFor(5, TimeUnit.MINUTES);
        return new String(out, StandardCharsets.UTF_8);
    }

    private static void sleepTick() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
