// Stand-in for Minecraft 1.21.1 (Mojang names): a widget that only shows text in a colour.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public abstract class AbstractStringWidget extends AbstractWidget {
    final Font font;
    int color = 0xFFFFFF;

    public AbstractStringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message);
        this.font = font;
        active = false;
    }

    public AbstractStringWidget setColor(int color) {
        this.color = color;
        return this;
    }

    /** Host: the game's Font.split (lines no wider than maxWidth, broken at spaces and line breaks). */
    static List<String> split(Font font, String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ")) {
                String longer = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && font.width(longer) > maxWidth) {
                    lines.add(line);
                    line = word;
                } else {
                    line = longer;
                }
            }
            lines.add(line);
        }
        return lines;
    }
}
