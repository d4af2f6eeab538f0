/*
 * Presses the star-map key in the open world and then inside a placed telescope, reading each
 * frame's draw log to see whether the constellation figures show. Outside the telescope the key
 * turns the star map on and off. Inside, it turns the telescope's own constellation view on and
 * off while SkyRenderer's star map stays off.
 */
package dev.garbelio.sky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.FrameLog;

import dev.garbelio.TestGame;
import dev.garbelio.telescope.TelescopeView;

import org.junit.jupiter.api.Test;

/** The star-map key shows every figure and label; inside the telescope it toggles the constellations. */
class StarMapTest {
    /** Whether the last frame drew the figures (line draw) and their labels (world texts). */
    private static boolean figures() {
        boolean lines = TestGame.drew(TestGame.frame(), "rendertype_lines");
        boolean labels = FrameLog.texts().stream().anyMatch(FrameLog.Text::world);
        // Failing when lines and labels disagree lets the one returned boolean stand for both.
        assertEquals(lines, labels, "lines and labels together");
        return lines;
    }

    @Test
    void keyTogglesStarMapOrTelescopeConstellations() {
        TestGame.start();
        TestGame.run("/time set 18000", "tick 2");
        assertFalse(figures());
        TestGame.run("key key.garbelio.starmap");
        assertTrue(figures());
        TestGame.run("key key.garbelio.starmap");
        assertFalse(figures());

        TestGame.run("place garbelio:telescope", "look 0 30", "use", "tick 2");
        assertTrue(TelescopeView.isActive());
        // Entering the telescope starts with its constellations hidden.
        assertFalse(figures());
        TestGame.run("key key.garbelio.starmap");
        assertTrue(figures());
        assertTrue(TelescopeView.constellations());
        assertFalse(SkyRenderer.starMap(), "the star map stays off");
        TestGame.run("key key.garbelio.starmap");
        assertFalse(figures());
        assertFalse(TelescopeView.constellations());
    }
}
