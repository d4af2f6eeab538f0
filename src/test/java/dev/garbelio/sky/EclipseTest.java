package dev.garbelio.sky;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garbelio.TestGame;
import dev.garbelio.core.GarbelioConfig;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Eclipses from the world seed, their action-bar stages and the darkened sky, light and fog. */
class EclipseTest {
    private static Minecraft mc;

    @BeforeAll
    static void start() {
        mc = TestGame.start();
    }

    /** Sky colour (blue), sky darkening and fog colour (blue) as the game reads them now. */
    private static double[] light() {
        // Index 0 holds the sky's blue, 1 the sky darkening, and 2 the fog's blue. All three must
        // fall at totality.
        Vec3 sky = mc.level.getSkyColor(mc.gameRenderer.getMainCamera().getPosition(), 1.0F);
        return new double[] {sky.z, mc.level.getSkyDarken(1.0F), mc.gameRenderer.fogColor()[2]};
    }

    @Test
    void welcomeEclipsesStagesAndDarkening() {
        TestGame.Mark mark = TestGame.mark();
        // 6000 is noon of day 0, and 462000 is noon of day 19. For example, day 20's mid at 486300
        // is 24300 ticks away, which prints "1.0 days".
        TestGame.run("/time set 6000", "tick", "/garbelio sky", "/time set 462000", "tick", "/garbelio sky");
        assertTrue(mark.since().contains("Total lunar eclipse in 8.5 days."), mark.since());
        assertTrue(mark.since().contains("Total solar eclipse in 1.0 days."), mark.since());

        // day 20's total solar eclipse: first contact at 484800, mid at 486300, last contact at 487800
        TestGame.run("/time set 484000", "tick 2");
        // Read at 484002, before first contact at 484800.
        double[] day = light();
        mark = TestGame.mark();
        // Ends at 486302, two ticks past mid-eclipse.
        TestGame.run("tick 2300");
        double[] mid = light();
        // Ends at 488102, past last contact at 487800, so all four stages have printed.
        TestGame.run("tick 1800");
        String out = mark.since();
        int at = 0;
        for (String stage : new String[] {"The moon begins to cross the sun", "Totality", "The sun returns", "The eclipse is over"}) {
            // Each search starts at the previous match, so the stages must appear in order.
            at = out.indexOf("[ACTION BAR] " + stage, at);
            assertTrue(at >= 0, stage + " in order: " + out);
        }
        for (int i = 0; i < 3; i++) {
            assertTrue(mid[i] < day[i] * 0.5, i + ": " + mid[i] + " vs " + day[i]);
        }

        // With eclipses off, the same ticks give no darkening, no action bar and no eclipse line
        // in the sky report.
        GarbelioConfig.setEclipses(false);
        TestGame.run("/time set 484000", "tick 2");
        mark = TestGame.mark();
        TestGame.run("tick 2300");
        double[] off = light();
        TestGame.run("tick 1800", "/garbelio sky");
        for (int i = 0; i < 3; i++) {
            assertEquals(day[i], off[i], 0.01, "not darkened: " + i);
        }
        assertFalse(mark.since().contains("[ACTION BAR]") || mark.since().contains("eclipse"), mark.since());
        // Restored, since the class shares one game.
        GarbelioConfig.setEclipses(true);
    }

    /** The schedule is a function of day and seed, solar at new moon by day, lunar at full moon by night. */
    @Test
    void scheduleFollowsSeedAndMoon() {
        int events = 0;
        int differ = 0;
        for (long d = 0; d < 400; d++) {
            Eclipses.Event e = Eclipses.eventFor(d, 8675309L);
            assertEquals(e, Eclipses.eventFor(d, 8675309L));
            // Counts the days whose event differs under another seed.
            differ += Objects.equals(e, Eclipses.eventFor(d, 42L)) ? 0 : 1;
            if (e != null) {
                events++;
                boolean solar = e.type() == Eclipses.Type.SOLAR;
                // The moon's phase is the day mod 8. Phase 4 is the new moon, which takes solar
                // eclipses, and phase 0 is the full moon, which takes lunar ones.
                assertEquals(solar ? 4 : 0, d % 8, "moon phase of " + e);
                // Noon of each day is at tick 6000. Within 6000 ticks of it the sun is up.
                long noon = d * 24000L + 6000;
                assertTrue(e.start() >= d * 24000L && e.end() < (d + 1) * 24000L, e::toString);
                assertTrue(solar == Math.abs(e.mid() - noon) < 6000, "sun up for solar, down for lunar: " + e);
            }
        }
        assertTrue(events > 20 && differ > 10, events + " events, " + differ + " differ");
    }

    /** A forced eclipse shows at once, is gone on clearForce, and never holds back the schedule after it ends. */
    @Test
    void forcedEclipseGivesWayToSchedule() {
        long seed = SkyConditions.worldSeed(mc.level);
        TestGame.run("/time set 30000", "tick");
        long now = mc.level.getDayTime();
        Eclipses.force(mc.level, Eclipses.Type.SOLAR, Eclipses.Kind.TOTAL, true);
        // A forced eclipse "now" shows full totality at once.
        assertEquals(1.0F, Eclipses.compute(now, seed).totality);
        Eclipses.clearForce();
        assertSame(Eclipses.NONE, Eclipses.compute(now, seed));
        Eclipses.force(mc.level, Eclipses.Type.SOLAR, Eclipses.Kind.TOTAL, true);
        // A forced eclipse that ended long ago must not hide the scheduled one on day 20.
        assertEquals(Eclipses.eventFor(20, seed), Eclipses.compute(486300, seed).event, "day 20 after a forced one");
        Eclipses.clearForce();
    }
}
