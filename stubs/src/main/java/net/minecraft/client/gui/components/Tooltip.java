// Stand-in for Minecraft 1.21.1 (Mojang names): a widget's hover text, wrapped at vanilla's 170 px.
package net.minecraft.client.gui.components;

import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class Tooltip {
    private final Component message;

    private Tooltip(Component message) { this.message = message; }

    public static Tooltip create(Component message) { return new Tooltip(message); }

    List<Component> lines(Font font) {
        // Styles are lost here, unlike vanilla.
        return AbstractStringWidget.split(font, message.getString(), 170).stream().map(line -> (Component) Component.literal(line)).toList();
    }
}
