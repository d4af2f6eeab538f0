// Stand-in for Minecraft 1.21.1 (Mojang names): a byte buffer with the game's helpers. The real one delegates every
// ByteBuf method to its source; here it is a netty view sharing the source's memory.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) { super(source); }
}
