// Stand-in for Minecraft 1.21.1 (Mojang names): one line of text, centred in its box.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class StringWidget extends AbstractStringWidget {
    public StringWidget(int x, int y, int width, int height, Component message, Font font) {
        super(x, y, width, height, message, font);
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        String text = getMessage().getString();
        // Unlike the real widget, text wider than the box is drawn whole here, not cut short with
        // an ellipsis.
        g.drawString(font, text, getX() + Math.round(0.5F * (width - font.width(text))), getY() + (height - font.lineHeight + 1) / 2, color);
    }
}
