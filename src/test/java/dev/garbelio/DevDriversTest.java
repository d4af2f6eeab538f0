/*
 * Runs the two development drivers end to end and judges them only by printed output and written
 * files. One is a dedicated server in its own JVM that stops itself after a set number of ticks.
 * The other is the client with the full shot list, which should save every screenshot and then
 * quit.
 */
package dev.garbelio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The dev drivers, -Dgarbelio.smokeTicks on the dedicated server and -Dgarbelio.shots=all in the game. */
class DevDriversTest {
    @Test
    @Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void smokeTicksStopTheServer() throws Exception {
        // Empty input closes the server's standard input at once, so only the tick count can stop
        // it; the 120 s timeout fails the test if it never does.
        String out = TestGame.runJava("server", List.of("-Dgarbelio.smokeTicks=40"), "net.minecraft.server.Main", "",
                "--gameDir", Files.createTempDirectory("garbelio-smoke").toString());
        assertTrue(out.contains("server ticked 40 times with Garbelio loaded; stopping") && out.contains("Stopping server"), out);
    }

    @Test
    void shotsRunTheShotListAndQuit() {
        // Set before the start so the client sees the property as it boots.
        System.setProperty("garbelio.shots", "all");
        Minecraft mc = TestGame.start();
        // At most 6000 ticks, so a driver that never quits ends the loop and fails the check below
        // instead of hanging.
        for (int i = 0; i < 6000 && mc.isRunning(); i++) {
            mc.runTicks(1);
        }
        assertFalse(mc.isRunning(), "the game quits by itself");
        Path shots = TestGame.dir().resolve("screenshots");
        for (String name : List.of("night-south", "starmap", "eclipse-total", "eclipse-lunar", "telescope-jupiter",
                "telescope-figures", "trailer-night-south", "natural-sunset", "options", "sleep-0", "sleep-1")) {
            // Each shot is looked for as garbelio-<name>.png in the game folder's screenshots
            // directory.
            assertTrue(Files.exists(shots.resolve("garbelio-" + name + ".png")), name);
        }
        // The last shot is saved once, not again around the options screen's shot.
        assertEquals(1, TestGame.output().split("Saved screenshot as garbelio-natural-sunset.png", -1).length - 1);
    }
}
