package dev.garbelio.sky;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.FrameLog;

import dev.garbelio.TestGame;
import dev.garbelio.core.GarbelioConfig;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Sporadic meteors on a clear night, fireballs and their flash, a shower on its date. */
class FallingStarsTest {
    @Test
    void meteorsFireballFlashAndShowerDate() {
        Minecraft mc = TestGame.start();
        TestGame.run("/time set 18000", "tick 2");
        int frames = 0;
        // 800 frames, one tick each, make 40 s.
        for (int i = 0; i < 800; i++) {
            frames += TestGame.drew(TestGame.frame(), "garbelio:garbelio_meteor") ? 1 : 0;
        }
        assertTrue(frames > 0, "sporadic meteors in 40 s of a clear night");

        // a fireball bursts with a sky flash in 45% of cases (a burst 75%, then a flash 60%): launch a volley
        for (int i = 0; i < 16; i++) {
            // With 16 fireballs, the chance that none flashes is 0.55^16, about 7e-5.
            TestGame.run("/garbelio meteor fireball");
        }
        double flash = 0;
        for (int i = 0; i < 200; i++) {
            TestGame.frame();
            flash = Math.max(flash, mc.level.getSkyColor(mc.gameRenderer.getMainCamera().getPosition(), 1.0F).z);
        }
        assertTrue(flash > 0.3, "the sky flashed: " + flash);

        // the night nearest the Perseids' peak
        MeteorShowers.Shower perseids = MeteorShowers.ALL.stream().filter(s -> s.name().equals("Perseids")).findFirst().orElseThrow();
        // The peak's solar longitude becomes a year fraction, offset by the epoch, then scaled to
        // ticks by year length × 24000.
        double peak = (perseids.peakLon() / 360.0 - SkyMath.EPOCH_YEAR_FRACTION) * GarbelioConfig.yearLength() * 24000.0;
        // Rounds to the midnight, tick 18000 of a day, nearest the peak.
        long night = Math.round((peak - 18000) / 24000.0) * 24000L + 18000;
        TestGame.Mark mark = TestGame.mark();
        TestGame.run("/time set " + night, "tick", "/garbelio sky");
        assertTrue(mark.since().contains("Perseids active"), mark.since());
        // Looks through the telescope. The frame after the ticks carries the shower's label.
        TestGame.run("place garbelio:telescope", "look 0 30", "use", "tick 4");
        TestGame.frame();
        assertTrue(FrameLog.texts().stream().anyMatch(t -> t.text().startsWith("Perseids peak - radiant in Perseus")),
                FrameLog.texts()::toString);
    }
}
