// Stand-in for Minecraft 1.21.1 (Mojang names): biome lookup; here only its zoom seed (a hash of the world seed).
package net.minecraft.world.level.biome;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BiomeManager {
    private final long biomeZoomSeed;

    public BiomeManager(long biomeZoomSeed) { this.biomeZoomSeed = biomeZoomSeed; }

    /** SHA-256 of the seed's little-endian bytes, the first eight bytes read little-endian (as the game does). */
    public static long obfuscateSeed(long seed) {
        try {
            byte[] in = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(seed).array();
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(in);
            return ByteBuffer.wrap(hash, 0, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
