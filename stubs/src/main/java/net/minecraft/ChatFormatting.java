// Stand-in for Minecraft 1.21.1 (Mojang names): the chat formatting codes the stand-in uses, with their colours.
package net.minecraft;

import javax.annotation.Nullable;

public enum ChatFormatting {
    GRAY(0xAAAAAA), RED(0xFF5555), YELLOW(0xFFFF55), UNDERLINE(null), ITALIC(null);

    @Nullable private final Integer color;

    ChatFormatting(@Nullable Integer color) { this.color = color; }

    public boolean isColor() { return color != null; }
    @Nullable public Integer getColor() { return color; }
}
