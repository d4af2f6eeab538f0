// Stand-in for Minecraft 1.21.1 (Mojang names): the item that places a block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }

    /** Vanilla's placement: the block's state for the context, set, then setPlacedBy; one item used unless creative. */
    @Override public InteractionResult useOn(UseOnContext useOn) {
        BlockPlaceContext context = new BlockPlaceContext(useOn);
        // Unlike vanilla, the state is not checked for survival or for entities in the way before
        // it is set, and no placement sound or game event follows.
        BlockState state = context.canPlace() ? block.getStateForPlacement(context) : null;
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (state == null || !level.setBlock(pos, state, Block.UPDATE_ALL_IMMEDIATE)) return InteractionResult.FAIL;
        Player player = context.getPlayer();
        BlockState placed = level.getBlockState(pos);
        if (placed.is(block)) block.setPlacedBy(level, pos, placed, player, context.getItemInHand());
        if (player == null || !player.isCreative()) context.getItemInHand().shrink(1);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
