// Stand-in for Minecraft 1.21.1 (Mojang names): keeps the focused child.
package net.minecraft.client.gui.components.events;

import javax.annotation.Nullable;

/**
 * Keeps no dragging state, unlike the game's class with its isDragging and setDragging.
 */
public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    @Nullable
    private GuiEventListener focused;

    @Nullable
    @Override
    public GuiEventListener getFocused() { return focused; }

    @Override
    public void setFocused(@Nullable GuiEventListener listener) {
        if (focused != null) focused.setFocused(false);
        if (listener != null) listener.setFocused(true);
        focused = listener;
    }
}
