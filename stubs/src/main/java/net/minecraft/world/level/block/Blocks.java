// Stand-in for Minecraft 1.21.1 (Mojang names): the vanilla blocks of the stand-in world, registered at class init.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block AIR = register("air", new AirBlock(Properties.of().replaceable().noCollission().air()));
    public static final Block STONE = register("stone", new Block(Properties.of()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().randomTicks()));
    public static final Block RED_BED = register("red_bed", new BedBlock(Properties.of()));
    public static final Block SPAWNER = register("spawner", new SpawnerBlock(Properties.of()));

    static {
        // as the game's bootstrap: the block items and block entity types come after the blocks
        BuiltInRegistries.load("net.minecraft.world.item.Items");
        BuiltInRegistries.load("net.minecraft.world.level.block.entity.BlockEntityType");
    }

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
