// Stand-in for NeoForge 21.1 (FML SPI): a mod's entry in its neoforge.mods.toml.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();
}
