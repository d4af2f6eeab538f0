// Stand-in for Minecraft 1.21.1 (Mojang names): the vanilla button and its builder (no narration).
package net.minecraft.client.gui.components;

import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;

public class Button extends AbstractButton {
    protected final OnPress onPress;

    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }

    /**
     * Takes no CreateNarration, unlike the game's Button constructor.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override public void onPress() { onPress.onPress(this); }

    public interface OnPress {
        void onPress(Button button);
    }

    /**
     * Only bounds and tooltip can be set here, while the game's Builder also has pos, size, width
     * and createNarration.
     */
    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        @Nullable
        private Tooltip tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder tooltip(@Nullable Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Button build() {
            Button button = new Button(x, y, width, height, message, onPress);
            button.setTooltip(tooltip);
            return button;
        }
    }
}
