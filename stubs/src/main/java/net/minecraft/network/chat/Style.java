// Stand-in for Minecraft 1.21.1 (Mojang names): a text style: its colour (null = inherited) and formats.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.ChatFormatting;

public class Style {
    public static final Style EMPTY = new Style(null, Set.of());
    @Nullable private final TextColor color;
    private final Set<ChatFormatting> formats;

    private Style(@Nullable TextColor color, Set<ChatFormatting> formats) {
        this.color = color;
        this.formats = formats;
    }

    @Nullable public TextColor getColor() { return color; }

    /**
     * RESET joins the formats; the game returns EMPTY.
     */
    public Style applyFormat(ChatFormatting format) {
        if (format.isColor()) return new Style(new TextColor(format.getColor()), formats);
        Set<ChatFormatting> set = EnumSet.of(format);
        set.addAll(formats);
        return new Style(color, set);
    }
}
