/*
 * Drives the options screen through the same input lines a player makes: opening it, searching,
 * toggling, clicking a slider, resetting and closing. Each change is checked three ways: by the
 * widgets' labels, by the config getters and by the saved client file.
 */
package dev.garbelio.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garbelio.TestGame;
import dev.garbelio.core.GarbelioConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;

import org.junit.jupiter.api.Test;

/** The options screen, opened from the mods list's config button, used with the mouse and keyboard. */
class OptionsScreenTest {
    private static Minecraft mc;

    /**
     * The labels of the screen's current widgets, which is how the search's effect is seen.
     */
    private static List<String> shown() {
        return mc.screen.children().stream().filter(c -> c instanceof AbstractWidget)
                .map(c -> ((AbstractWidget) c).getMessage().getString()).toList();
    }

    /** Clicks a shown widget whose message starts with {@code label}, at {@code across} of its width. */
    private static void click(String label, double across) {
        // Takes the first widget whose label starts with the given text, and throws if none is
        // shown.
        AbstractWidget w = mc.screen.children().stream().filter(c -> c instanceof AbstractWidget a
                && a.getMessage().getString().startsWith(label)).map(c -> (AbstractWidget) c).findFirst().orElseThrow();
        // The click is at mid-height and at the given share of the width; 0.99 on a widget at x
        // 100 that is 200 wide lands at 298.
        TestGame.run("click " + (w.getX() + w.getWidth() * across) + " " + (w.getY() + w.getHeight() / 2.0));
    }

    private static boolean saved(String key, String value) throws IOException {
        // The key must stand alone on its own line with exactly this value, after any indent, so a
        // longer number on that line does not match.
        return Files.readString(TestGame.dir().resolve("config/garbelio-client.toml")).matches("(?s).*\\n\\s*" + key + " = " + value + "\\n.*");
    }

    @Test
    void searchToggleSliderResetAndDone() throws IOException {
        mc = TestGame.start();
        TestGame.run("config");
        assertInstanceOf(GarbelioOptionsScreen.class, mc.screen);
        assertEquals("Garbelio", mc.screen.getTitle().getString());
        assertTrue(shown().contains("General"), shown().toString());
        // Before any search the General section is listed and the star options are not.
        assertFalse(shown().contains("Planets: On"));

        // Typing "stars" narrows the list to the Stars section and hides General.
        TestGame.run("type stars");
        assertFalse(shown().contains("General"), shown().toString());
        assertTrue(shown().containsAll(List.of("Stars", "Star Size: 100%", "Planets: On")), shown().toString());

        click("Planets", 0.5);
        // 0.99 of the way across sets the slider to its top, 300%.
        click("Star Size", 0.99);
        assertTrue(shown().containsAll(List.of("Planets: Off", "Star Size: 300%")), shown().toString());
        assertFalse(GarbelioConfig.planets());
        assertEquals(300, GarbelioConfig.starSizePercent());
        assertTrue(saved("planets", "false") && saved("size", "300"));

        // Reset puts both settings back to their defaults, On and 100%, and saves them.
        click("Reset", 0.5);
        assertTrue(shown().containsAll(List.of("Planets: On", "Star Size: 100%")), shown().toString());
        assertTrue(GarbelioConfig.planets());
        assertEquals(100, GarbelioConfig.starSizePercent());
        assertTrue(saved("planets", "true") && saved("size", "100"));

        // Done closes the screen, leaving none open.
        click("Done", 0.5);
        assertNull(mc.screen);
    }
}
