// Stand-in for NeoForge 21.1 (FML): the mods ModLoader found, in load order.
package net.neoforged.fml;

import java.util.*;
import net.neoforged.neoforgespi.language.IModInfo;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    final List<ModContainer> mods = new ArrayList<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return getModContainerById(modId).isPresent(); }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst();
    }

    public List<IModInfo> getMods() { return mods.stream().map(ModContainer::getModInfo).toList(); }
}
