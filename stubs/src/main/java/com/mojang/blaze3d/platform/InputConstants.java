// Stand-in for Minecraft 1.21.1 (Mojang names): GLFW key codes and key identities used by key mappings.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_K = 75;
    public static final int KEY_LSHIFT = 340;

    public enum Type {
        KEYSYM("key.keyboard");

        private final String defaultPrefix;

        Type(String defaultPrefix) {
            this.defaultPrefix = defaultPrefix;
        }

        /**
         * This stub builds a new Key on every call, while the game's Type caches one Key per code.
         */
        public Key getOrCreate(int keyCode) {
            return new Key(defaultPrefix + "." + (keyCode > 32 && keyCode < 127
                    ? String.valueOf((char) Character.toLowerCase(keyCode)) : keyCode), this, keyCode);
        }
    }

    public record Key(String name, Type type, int value) {
        public int getValue() {
            return value;
        }
    }
}
