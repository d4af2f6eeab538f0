/*
 * Checks, in one game start, that both config files are written with their defaults and comments,
 * that an out-of-range common value is put back to its default, logged and written back, and that
 * with the sleep lapse off vanilla's night skip still runs. The common file is written before the
 * start, so the game reads it while booting.
 */
package dev.garbelio;

import static org.junit.jupiter.api.Assertions.*;

import dev.garbelio.core.SleepConfig;

import java.nio.file.Files;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** The config files are written with defaults and comments, read at the start and corrected. */
class ConfigFilesTest {
    @Test
    void filesAreWrittenReadAndCorrected() throws Exception {
        // Must run before TestGame.start, because files in the game folder are read at the start;
        // 999 is the value expected to be corrected to 10.
        TestGame.config("common", "[sleep]\nenabled = false\nnightSeconds = 999\n");
        Minecraft mc = TestGame.start();
        String client = Files.readString(TestGame.dir().resolve("config/garbelio-client.toml"));
        assertTrue(client.contains("#Observer latitude in degrees") && client.contains("latitude = 25")
                && client.contains("style = \"SOFT\""), client);
        String common = Files.readString(TestGame.dir().resolve("config/garbelio-common.toml"));
        // The file on disk now holds the corrected 10 beside the kept false, so the correction is
        // saved, not only applied in memory.
        assertTrue(common.contains("enabled = false") && common.contains("nightSeconds = 10")
                && common.contains("#The fastest the night may run") && common.contains("maxRate = 120"), common);
        assertEquals(10, SleepConfig.nightSeconds());
        assertTrue(TestGame.output().contains("Incorrect key sleep.nightSeconds was corrected from 999 to its default, 10."));

        // sleep.enabled = false: vanilla skips the night at once when the player has slept 100 ticks.
        TestGame.run("/time set 13000", "tick", "sleep", "tick 110");
        long time = mc.getSingleplayerServer().overworld().getDayTime();
        assertTrue(time >= 24000 && time < 24020, "day time " + time);
        assertFalse(mc.player.isSleeping());
    }
}
