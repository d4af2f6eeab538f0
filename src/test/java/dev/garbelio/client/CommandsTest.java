/*
 * Types /garbelio subcommands as chat lines in one started game and matches each reply against the
 * state it reports. This covers the forced eclipse's type, kind and mid time, the meteor
 * announcements, and the sky report with its clarity, shower and next eclipse. It also checks that
 * the dispatcher refuses a kind that belongs to the other eclipse type.
 */
package dev.garbelio.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garbelio.TestGame;
import dev.garbelio.sky.Eclipses;
import dev.garbelio.sky.Eclipses.Kind;
import dev.garbelio.sky.Eclipses.Type;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client command tree, typed in chat as a player types it. */
class CommandsTest {
    private static Minecraft mc;

    /**
     * One game is shared by both tests, started once before either runs.
     */
    @BeforeAll
    static void start() {
        mc = TestGame.start();
    }

    /** Runs a chat line and returns what was printed meanwhile. */
    private static String chat(String line) {
        // The mark is taken before the line runs, so the result holds only what this line printed.
        TestGame.Mark mark = TestGame.mark();
        TestGame.run(line);
        return mark.since();
    }

    @Test
    void everyBranchAnswersInChat() {
        // Each row holds the words after "eclipse", the expected type and kind, and whether "now"
        // puts mid-eclipse at the current time.
        Object[][] eclipses = {{"solar", Type.SOLAR, Kind.TOTAL, false}, {"solar now", Type.SOLAR, Kind.TOTAL, true},
                {"solar annular", Type.SOLAR, Kind.ANNULAR, false}, {"solar partial now", Type.SOLAR, Kind.PARTIAL, true},
                {"lunar", Type.LUNAR, Kind.TOTAL, false}, {"lunar penumbral now", Type.LUNAR, Kind.PENUMBRAL, true}};
        for (Object[] c : eclipses) {
            // Read before the command so the expected countdown uses the same day time; for
            // example, a mid 1200 ticks ahead must print "about 60 s", from (mid - now) / 20 in
            // integer division.
            long now = mc.level.getDayTime();
            String out = chat("/garbelio eclipse " + c[0]);
            Eclipses.Event e = Eclipses.forced();
            assertEquals(c[1], e.type(), (String) c[0]);
            assertEquals(c[2], e.kind(), (String) c[0]);
            boolean atMid = (Boolean) c[3];
            // Without "now" the eclipse only begins, so its mid must lie strictly ahead.
            boolean midOk = atMid ? e.mid() == now : e.mid() > now;
            assertTrue(midOk, (String) c[0]);
            assertTrue(out.contains("[CHAT] " + e.title() + (atMid ? " at mid-eclipse now." : " beginning now; mid-eclipse in about "
                    + (e.mid() - now) / 20 + " s.") + (c[1] == Type.SOLAR ? " Look at the sun." : " Look at the moon.")), out);
        }
        assertTrue(chat("/garbelio eclipse off").contains("[CHAT] Forced eclipse cleared."));
        assertNull(Eclipses.forced());

        // Each row holds the argument and the name announced: no argument means sporadic, and
        // "grazer" is announced as earthgrazer.
        String[][] meteors = {{"", "sporadic"}, {" sporadic", "sporadic"}, {" fireball", "fireball"}, {" grazer", "earthgrazer"},
                {" shower", "shower"}, {" satellite", "satellite"}};
        for (String[] m : meteors) {
            assertTrue(chat("/garbelio meteor" + m[0]).contains("[CHAT] A " + m[1] + " is on its way."), m[0]);
        }

        String sky = chat("/garbelio sky");
        // (?s) lets .* run across lines; the report names either the next shower with a day count,
        // or an active shower with its rate and radiant.
        assertTrue(sky.matches("(?s).*\\[CHAT] Clarity \\d+%: stars to magnitude \\d+\\.\\d, (Milky Way visible|no Milky Way)\\. "
                + "(Next shower: .+ in \\d+ days|.+ active \\(\\d+x the sporadic rate\\), radiant in .+)\\..*"), sky);
        Eclipses.Event next = Eclipses.next(mc.level);
        // Days to the next eclipse as (mid - day time) / 24000 with one decimal; for example,
        // 36000 ticks ahead reads "1.5 days".
        assertTrue(sky.contains(String.format(" %s in %.1f days.", next.title(), (next.mid() - mc.level.getDayTime()) / 24000.0)), sky);
    }

    @Test
    void aKindOfTheOtherTypeIsRefusedByTheDispatcher() {
        // Clears any eclipse forced by the other test, so the null checks below show that the
        // refused lines set nothing.
        chat("/garbelio eclipse off");
        for (String bad : new String[] {"garbelio eclipse solar penumbral", "garbelio eclipse lunar annular"}) {
            String out = chat("/" + bad);
            // The <--[HERE] marker at the very end shows the whole line failed to parse, rather
            // than being refused by a command's own code.
            assertTrue(out.contains("[CHAT] Unknown or incomplete command, see below for error\n[CHAT] " + bad + "<--[HERE]"), out);
            assertNull(Eclipses.forced(), bad);
        }
    }
}
