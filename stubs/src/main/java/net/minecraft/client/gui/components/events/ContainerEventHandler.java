// Stand-in for Minecraft 1.21.1 (Mojang names): passes input on to children, as vanilla does.
package net.minecraft.client.gui.components.events;

import java.util.List;
import javax.annotation.Nullable;

/** Clicks go to the child under the mouse (which takes the focus), keys to the focused one. */
public interface ContainerEventHandler extends GuiEventListener {
    List<? extends GuiEventListener> children();

    @Nullable
    GuiEventListener getFocused();

    void setFocused(@Nullable GuiEventListener listener);

    @Override
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : children()) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Vanilla keeps a dragging flag, set by a left-button click, and checks it here; this stub
        // checks only focus and the button.
        return getFocused() != null && button == 0 && getFocused().mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return children().stream().filter(c -> c.isMouseOver(mouseX, mouseY)).findFirst()
                .filter(c -> c.mouseScrolled(mouseX, mouseY, scrollX, scrollY)).isPresent();
    }

    @Override
    default boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        return getFocused() != null && getFocused().keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean charTyped(char codePoint, int modifiers) {
        return getFocused() != null && getFocused().charTyped(codePoint, modifiers);
    }

    @Override
    default void setFocused(boolean focused) {}

    @Override
    default boolean isFocused() { return getFocused() != null; }
}
