// Stand-in for NeoForge 21.1 (FML): the side the game was started as, set by ModLoader.loadMods.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
