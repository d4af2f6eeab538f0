// Stand-in for Minecraft 1.21.1 (Mojang names): a registry of values by id.
package net.minecraft.core;

import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    @Nullable ResourceLocation getKey(T value);

    @Nullable T get(@Nullable ResourceLocation name);

    boolean containsKey(ResourceLocation name);

    Set<ResourceLocation> keySet();

    /** Adds a value (the game casts to WritableRegistry); throws when the id or the value is taken. */
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation name, T value) {
        ((MappedRegistry<V>) registry).register(name, value);
        return value;
    }
}
