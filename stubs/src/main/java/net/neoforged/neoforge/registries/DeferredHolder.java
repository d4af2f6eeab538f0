// Stand-in for NeoForge 21.1: a reference to a registry entry, bound when DeferredRegister registers it.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    /**
     * Set only by DeferredRegister here; NeoForge instead looks the value up in the registry.
     */
    T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Trying to access unbound value: " + key);
        return value;
    }

    @Override public T value() { return get(); }

    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }

    public ResourceLocation getId() { return key.location(); }
}
