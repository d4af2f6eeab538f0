// Stand-in for Minecraft 1.21.1 (Mojang names): the base of the vanilla widgets (bounds, message, hover, clicks, tooltip).
package net.minecraft.client.gui.components;

import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int width;
    protected int height;
    private final int x;
    private final int y;
    private Component message;
    protected boolean isHovered;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;
    @Nullable
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    @Override
    public final void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        // isMouseOver also requires active, so a disabled widget is never hovered here; the game's
        // hover test checks only the bounds.
        isHovered = isMouseOver(mouseX, mouseY);
        renderWidget(g, mouseX, mouseY, partialTick);
        // The tooltip is drawn at once inside this render; the game defers it to the screen so it
        // lands above later widgets.
        if (isHovered && tooltip != null) {
            Font font = Minecraft.getInstance().font;
            g.renderComponentTooltip(font, tooltip.lines(font), mouseX, mouseY);
        }
    }

    protected abstract void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** The message centred in the widget (the game scrolls it when too long). */
    protected void renderScrollingString(GuiGraphics g, Font font, int margin, int color) {
        g.drawCenteredString(font, message, x + width / 2, y + (height - font.lineHeight + 1) / 2, color);
    }

    public void setTooltip(@Nullable Tooltip tooltip) { this.tooltip = tooltip; }

    public void onClick(double mouseX, double mouseY) {}

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public boolean isHoveredOrFocused() { return isHovered || focused; }

    @Override public void setFocused(boolean focused) { this.focused = focused; }

    @Override public boolean isFocused() { return focused; }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public void setMessage(Component message) { this.message = message; }

    public Component getMessage() { return message; }
}
