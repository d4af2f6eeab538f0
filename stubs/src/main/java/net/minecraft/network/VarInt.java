// Stand-in for Minecraft 1.21.1 (Mojang names): variable-length int encoding (7 bits a byte, low bits first).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class VarInt {
    public static int read(ByteBuf buffer) {
        int value = 0;
        for (int bytes = 0; bytes < 5; bytes++) {
            byte b = buffer.readByte();
            value |= (b & 0x7F) << bytes * 7;
            if ((b & 0x80) == 0) return value;
        }
        throw new RuntimeException("VarInt too big");
    }

    public static ByteBuf write(ByteBuf buffer, int value) {
        for (; (value & -128) != 0; value >>>= 7) buffer.writeByte(value & 0x7F | 0x80);
        return buffer.writeByte(value);
    }
}
