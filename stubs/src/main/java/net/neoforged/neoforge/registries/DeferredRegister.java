// Stand-in for NeoForge 21.1: collects a mod's entries for one registry and registers them on RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Function<ResourceKey<T>, DeferredHolder<T, ?>> holders;
    private final Map<DeferredHolder<T, ?>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace, Function<ResourceKey<T>, DeferredHolder<T, ?>> holders) {
        this.registryKey = registryKey;
        this.namespace = namespace;
        this.holders = holders;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace, DeferredHolder::new);
    }

    public static Blocks createBlocks(String modid) { return new Blocks(modid); }

    public static Items createItems(String modid) { return new Items(modid); }

    /** Adds an entry, created by {@code sup} when the registry's RegisterEvent is posted. */
    @SuppressWarnings("unchecked")
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> sup) {
        // Duplicate names and entries added after the event go unchecked here; NeoForge throws in
        // both cases.
        DeferredHolder<T, ?> holder = holders.apply(ResourceKey.create(registryKey, ResourceLocation.fromNamespaceAndPath(namespace, name)));
        entries.put(holder, sup);
        return (DeferredHolder<T, I>) holder;
    }

    /** Listens on the mod bus for this registry's RegisterEvent, registers the entries and binds their holders. */
    @SuppressWarnings("unchecked")
    public void register(IEventBus bus) {
        // Each call adds another listener; NeoForge throws when one register is attached to a bus
        // twice.
        bus.addListener(RegisterEvent.class, event -> entries.forEach((holder, sup) -> {
            if (!event.getRegistryKey().equals(registryKey)) return;
            T value = sup.get();
            event.register(registryKey, holder.getId(), () -> value);
            ((DeferredHolder<T, T>) holder).value = value;
        }));
    }

    public static class Blocks extends DeferredRegister<Block> {
        Blocks(String namespace) { super(Registries.BLOCK, namespace, DeferredBlock::new); }

        @Override
        public <B extends Block> DeferredBlock<B> register(String name, Supplier<? extends B> sup) {
            return (DeferredBlock<B>) super.<B>register(name, sup);
        }
    }

    public static class Items extends DeferredRegister<Item> {
        Items(String namespace) { super(Registries.ITEM, namespace, DeferredItem::new); }

        @Override
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> sup) {
            return (DeferredItem<I>) super.<I>register(name, sup);
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(Holder<Block> block) {
            return register(block.unwrapKey().orElseThrow().location().getPath(), () -> new BlockItem(block.value(), new Item.Properties()));
        }
    }
}
