// Stand-in for NeoForge 21.1 (FML): marker of the extensions a mod hands to the loader.
package net.neoforged.fml;

public interface IExtensionPoint {}
