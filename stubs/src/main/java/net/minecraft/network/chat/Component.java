// Stand-in for Minecraft 1.21.1 (Mojang names): chat text with a style and siblings (literal text only: the stand-in
// has no language tables).
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    Style getStyle();

    /** The text of this component and its siblings. */
    @Override String getString();

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent empty() { return literal(""); }
}
