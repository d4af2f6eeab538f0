// Stand-in for Minecraft 1.21.1 (Mojang names): where a block is being placed: the clicked block if it can be replaced,
// else the one against the clicked face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        // Vanilla calls canBeReplaced(this), letting the held item decide.
        replaceClicked = getLevel().getBlockState(super.getClickedPos()).canBeReplaced();
    }

    @Override public BlockPos getClickedPos() {
        return replaceClicked ? super.getClickedPos() : super.getClickedPos().relative(getHitResult().getDirection());
    }

    public boolean canPlace() { return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(); }
}
