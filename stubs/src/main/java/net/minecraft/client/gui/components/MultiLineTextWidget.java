// Stand-in for Minecraft 1.21.1 (Mojang names): text wrapped to a maximum width, left-aligned, as tall as its lines.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class MultiLineTextWidget extends AbstractStringWidget {
    private List<String> lines = List.of();

    public MultiLineTextWidget(int x, int y, Component message, Font font) {
        super(x, y, 0, 0, message, font);
        setMaxWidth(Integer.MAX_VALUE);
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) {
        lines = split(font, getMessage().getString(), maxWidth);
        width = lines.stream().mapToInt(font::width).max().orElse(0);
        height = lines.size() * font.lineHeight;
        return this;
    }

    /**
     * Lines are always left-aligned and never cut short here, while the game's widget also offers
     * setCentered and setMaxRows.
     */
    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (int i = 0; i < lines.size(); i++) g.drawString(font, lines.get(i), getX(), getY() + i * font.lineHeight, color);
    }
}
