// Stand-in for NeoForge 21.1 (FML): one registered config of a mod and the file it lives in.
package net.neoforged.fml.config;

import java.util.Locale;

public final class ModConfig {
    final IConfigSpec spec;
    final String fileName;

    ModConfig(IConfigSpec spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public enum Type {
        COMMON, CLIENT;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }
}
