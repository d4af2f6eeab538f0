// Stand-in for Minecraft 1.21.1 (Mojang names): a one-line text field (typing at the end, Backspace); a responder hears every change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    @Nullable
    private Consumer<String> responder;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setHint(Component hint) { this.hint = hint; }

    public void setMaxLength(int length) { maxLength = length; }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        // The real EditBox also requires the box to be visible and editable before taking input;
        // this stub checks only focus.
        if (!isFocused() || codePoint == '\u00a7' || codePoint < ' ' || codePoint == 127) return false;
        if (value.length() < maxLength) setValue(value + codePoint);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || keyCode != 259) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    /**
     * The real EditBox draws text-field sprites, a cursor and a selection, while this stub fills
     * the box flat white or grey.
     */
    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(getX(), getY(), getX() + width, getY() + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        int textY = getY() + (height - 8) / 2;
        if (!value.isEmpty()) g.drawString(font, value, getX() + 4, textY, 0xE0E0E0);
        else if (hint != null && !isFocused()) g.drawString(font, hint.getString(), getX() + 4, textY, 0xFF808080);
    }
}
