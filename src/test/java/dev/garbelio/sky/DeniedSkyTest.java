/*
 * Checks that with minecraft:overworld on the client config's dimensionDenyList, a midnight frame
 * still draws vanilla's star quads with the position shader and no draw uses a shader in the
 * garbelio namespace.
 */
package dev.garbelio.sky;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.FrameLog;

import dev.garbelio.TestGame;

import java.util.List;

import org.junit.jupiter.api.Test;

/** In a dimension on the deny list the sky is vanilla's, with no Garbelio draw. */
class DeniedSkyTest {
    @Test
    void deniedDimensionKeepsVanillaSky() throws Exception {
        TestGame.config("client", "[compat]\ndimensionDenyList = [\"minecraft:overworld\"]\n");
        TestGame.start();
        // Day time 18000 is midnight, so stars are up when the frame is taken.
        TestGame.run("/time set 18000", "tick 2");
        List<FrameLog.Draw> draws = TestGame.frame();
        assertTrue(draws.stream().anyMatch(d -> d.shader().equals("position") && d.mode().equals("QUADS")), draws::toString);
        assertFalse(draws.stream().anyMatch(d -> d.shader().startsWith("garbelio:")), draws::toString);
    }
}
