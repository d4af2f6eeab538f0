// Stand-in for Minecraft 1.21.1 (Mojang names): the in-memory registry behind BuiltInRegistries (insertion-ordered).
package net.minecraft.core;

import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final Map<ResourceLocation, T> byLocation = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {}

    /**
     * Unlike the game, this registry has no frozen state, so registering works at any time; only a
     * duplicate name or value throws.
     */
    synchronized void register(ResourceLocation name, T value) {
        if (byLocation.containsKey(name) || byValue.containsKey(value)) throw new IllegalStateException("Adding duplicate " + name + " to registry");
        byLocation.put(name, value);
        byValue.put(value, name);
    }

    @Nullable @Override public ResourceLocation getKey(T value) { return byValue.get(value); }
    @Nullable @Override public T get(@Nullable ResourceLocation name) { return byLocation.get(name); }
    @Override public boolean containsKey(ResourceLocation name) { return byLocation.containsKey(name); }
    @Override public Set<ResourceLocation> keySet() { return Collections.unmodifiableSet(byLocation.keySet()); }
    @Override public Iterator<T> iterator() { return byLocation.values().iterator(); }
}
