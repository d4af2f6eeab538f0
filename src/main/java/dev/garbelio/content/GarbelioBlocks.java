/*
 * Declares three deferred registers under the "garbelio" namespace and fills them with the
 * telescope block, its block item and its block entity type. Nothing reaches the game registries
 * until register(modBus) attaches the registers to the mod event bus, so the suppliers below run
 * only at registration time.
 */
package dev.garbelio.content;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the telescope block, its item and its block entity type. */
public final class GarbelioBlocks {
    private GarbelioBlocks() {}

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("garbelio");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("garbelio");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "garbelio");

    /**
     * The supplier builds a copper-sounding orange block with hardness 1.5 and blast resistance
     * 3.0; noOcclusion keeps it from hiding the faces of neighbouring blocks.
     */
    public static final DeferredBlock<TelescopeBlock> TELESCOPE = BLOCKS.register("telescope",
            () -> new TelescopeBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_ORANGE)
                    .strength(1.5F, 3.0F)
                    .sound(SoundType.COPPER)
                    .noOcclusion()));

    /**
     * The item takes the block's registry name, "telescope", and places TELESCOPE.
     */
    public static final DeferredItem<BlockItem> TELESCOPE_ITEM =
            ITEMS.registerSimpleBlockItem(TELESCOPE);

    /**
     * The supplier resolves TELESCOPE.get(), so it must not run before the block registry is
     * filled; build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TelescopeBlockEntity>>
            TELESCOPE_BE = BLOCK_ENTITIES.register("telescope", () ->
            BlockEntityType.Builder.of(TelescopeBlockEntity::new, TELESCOPE.get()).build(null));

    /**
     * Call this once, with the mod event bus, during mod construction.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
    }
}
