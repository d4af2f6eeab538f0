// Stand-in for Minecraft 1.21.1 (Mojang names): the chat lines; each added line is also printed as "[CHAT] text".
package net.minecraft.client.gui.components;

import java.util.LinkedList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;

public class ChatComponent {
    private final Minecraft minecraft;
    /** Newest first, with the GUI tick each line was added at. */
    private final List<Line> lines = new LinkedList<>();

    private record Line(Component content, int addedTime) {
    }

    public ChatComponent(Minecraft mc) { minecraft = mc; }

    public void addMessage(Component message) {
        System.out.println("[CHAT] " + message.getString());
        lines.add(0, new Line(message, minecraft.gui.getGuiTicks()));
    }

    /** The closed chat: the lines of the last ten seconds, fading over the last second, bottom up above the hotbar. */
    public void render(GuiGraphics g, int tickCount) {
        int bottom = g.guiHeight() - 40;
        for (int i = 0; i < lines.size() && i < 10; i++) {
            int age = tickCount - lines.get(i).addedTime();
            if (age >= 200) break;
            double t = Math.min(1.0, Math.max(0.0, (1.0 - age / 200.0) * 10.0));
            int alpha = (int) (255.0 * t * t);
            if (alpha > 3) {
                int y = bottom - i * 9;
                g.fill(0, y - 9, 4 + 320, y, (int) (127 * t * t) << 24);
                Component line = lines.get(i).content();
                g.drawString(minecraft.font, line.getString(), 4, y - 8, rgb(line) | alpha << 24);
            }
        }
    }

    public static int rgb(Component text) {
        TextColor color = text.getStyle().getColor();
        return color != null ? color.getValue() & 0xFFFFFF : 0xFFFFFF;
    }
}
