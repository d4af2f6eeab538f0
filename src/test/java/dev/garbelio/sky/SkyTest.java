/*
 * Tests the sky pass and the Milky Way texture behind it. One test renders a night frame and reads
 * the draw log. It expects the dome, galaxy and star shaders, with the star draw holding at least
 * four vertices per catalogue star, and no vanilla star quads. The other regenerates the painting
 * from seeds. The game's painting must match seed 22434 pixel for pixel and differ from seed 5.
 * Its top byte must also be brighter along the galactic equator than near the galactic poles.
 */
package dev.garbelio.sky;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.FrameLog;

import dev.garbelio.TestGame;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sky pass draws Garbelio's sky in place of vanilla's stars; the Milky Way painting behind it. */
class SkyTest {
    @BeforeAll
    static void start() {
        TestGame.start();
    }

    @Test
    void nightFrameIsGarbeliosSky() {
        TestGame.run("/time set 18000", "tick 2");
        List<FrameLog.Draw> draws = TestGame.frame();
        assertTrue(TestGame.drew(draws, "garbelio:garbelio_dome"), draws::toString);
        assertTrue(TestGame.drew(draws, "garbelio:garbelio_galaxy"), draws::toString);
        // The bound allows four vertices for each star in the catalogue, so a star draw covering
        // only part of it fails.
        int stars = 4 * SkyAssets.catalogue().count;
        assertTrue(draws.stream().anyMatch(d -> d.shader().equals("garbelio:garbelio_stars") && d.vertices() >= stars),
                draws::toString);
        assertFalse(draws.stream().anyMatch(d -> d.shader().equals("position") && d.mode().equals("QUADS")),
                "vanilla's star buffer: " + draws);
    }

    /** The painting is a function of its seed, and the band along the galactic equator outshines the poles. */
    @Test
    void galaxyPainting() {
        int[] first = SkyAssets.painting().pixels();
        assertArrayEquals(first, pixels(GalaxyPainter.paint(2048, 1024, 22434L)));
        assertFalse(Arrays.equals(first, pixels(GalaxyPainter.paint(2048, 1024, 5L))), "another seed");
        double[] band = new double[2];
        double[] poles = new double[2];
        for (int y = 0; y < 1024; y += 2) {
            for (int x = 0; x < 2048; x += 2) {
                // Each sampled pixel centre maps to right ascension 0..360 across the width and
                // declination +90 at the top row down to -90; element [1] of the result is used as
                // galactic latitude.
                double b = SkyMath.equatorialToGalactic((x + 0.5) * 360.0 / 2048, 90.0 - (y + 0.5) * 180.0 / 1024)[1];
                // Pixels within 1 degree of the galactic equator count toward the band and those
                // beyond 80 degrees toward the poles; the rest are skipped.
                double[] into = Math.abs(b) < 1.0 ? band : Math.abs(b) > 80.0 ? poles : null;
                if (into != null) {
                    // The unsigned shift takes the top byte of the packed pixel and scales it to
                    // 0..1.
                    into[0] += (first[y * 2048 + x] >>> 24) / 255.0;
                    into[1]++;
                }
            }
        }
        double bandMean = band[0] / band[1];
        double poleMean = poles[0] / poles[1];
        // Each region needs over 100 samples, so neither mean rests on a few pixels; the band must
        // average above 0.2 and more than five times the poles.
        assertTrue(band[1] > 100 && poles[1] > 100 && bandMean > 0.2 && bandMean > 5 * poleMean,
                "band " + bandMean + " poles " + poleMean);
    }

    /**
     * Copies a 2048 by 1024 image row-major, at index y * 2048 + x, so it compares directly with
     * the game's painting array.
     */
    private static int[] pixels(NativeImage image) {
        int[] out = new int[2048 * 1024];
        for (int y = 0; y < 1024; y++) {
            for (int x = 0; x < 2048; x++) {
                out[y * 2048 + x] = image.getPixelRGBA(x, y);
            }
        }
        return out;
    }
}
