package dev.garbelio.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.FrameLog;

import dev.garbelio.TestGame;
import dev.garbelio.core.GarbelioConfig;
import dev.garbelio.sky.TrailerNight;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Compatibility with Iris and Better Night, run by Surefire's {@code compat} execution with their stand-in jars on the classpath,
 * and Iris's shaders switched on in {@code config/iris.properties}.
 */
class CompatTest {
    @BeforeAll
    static void start() throws Exception {
        // Written before the start, so Iris loads with its shaders on.
        Path iris = TestGame.dir().resolve("config/iris.properties");
        Files.createDirectories(iris.getParent());
        Files.writeString(iris, "enableShaders=true\n");
        TestGame.start();
        TestGame.run("/time set midnight", "tick 2");
    }

    /** Under a shader pack the sky is vanilla's (its star buffer, no Garbelio draw) until the stand-down is off. */
    @Test
    void skyStandsDownUnderIrisShaders() {
        List<FrameLog.Draw> draws = TestGame.frame();
        assertTrue(TestGame.output().contains("Iris detected"));
        // Vanilla's star buffer draws as position-shader quads.
        assertTrue(draws.stream().anyMatch(d -> d.shader().equals("position") && d.mode().equals("QUADS")), "vanilla's stars");
        assertFalse(garbelio(draws), draws::toString);
        // The setting takes effect on the next frame, with no restart.
        GarbelioConfig.setStandDownUnderShaders(false);
        assertTrue(garbelio(TestGame.frame()));
    }

    /** Better Night's moon halo gives way to a deep umbral eclipse; its night light takes the Trailer blue. */
    @Test
    void betterNightHaloAndTint() throws ReflectiveOperationException {
        assertTrue(halo(TestGame.frame()), "the halo at midnight");
        // "now" puts mid-eclipse at the current time, so the moon is deep in the umbra.
        TestGame.run("/garbelio eclipse lunar total now");
        assertFalse(halo(TestGame.frame()), "the halo in the umbra");
        TestGame.run("/garbelio eclipse off");
        assertTrue(halo(TestGame.frame()), "the halo after the eclipse");

        // Read by reflection, because Better Night is only on the compat classpath. The same
        // Vector3f is checked again later, so it must be changed in place.
        Vector3f light = (Vector3f) Class.forName("dev.betternight.core.BetterNightLightmap").getField("SKY_LIGHT").get(null);
        String line = "Better Night's night light takes the Trailer sky's blue";
        assertFalse(light.equals(TrailerNight.LIGHT_TINT, 1e-4F), light::toString);
        assertFalse(TestGame.output().contains(line));
        GarbelioConfig.setStyle(GarbelioConfig.SkyStyle.TRAILER);
        // A few ticks for the style switch to reach Better Night's light.
        TestGame.run("tick 3");
        assertTrue(light.equals(TrailerNight.LIGHT_TINT, 1e-4F), light::toString);
        // The switch is logged once, not on every tick.
        assertEquals(1, TestGame.output().split(line, -1).length - 1);
    }

    private static boolean garbelio(List<FrameLog.Draw> draws) {
        return draws.stream().anyMatch(d -> d.shader().startsWith("garbelio:"));
    }

    /** Better Night's halo: at midnight the only position-colour fan (vanilla's sunrise fan shows at dawn and dusk). */
    private static boolean halo(List<FrameLog.Draw> draws) {
        // Vanilla's sunrise fan shows only at dawn and dusk, so at midnight any position-colour
        // fan is the halo.
        return draws.stream().anyMatch(d -> d.shader().equals("position_color") && d.mode().equals("TRIANGLE_FAN"));
    }
}
