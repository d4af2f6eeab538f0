// Stand-in for Minecraft 1.21.1 (Mojang names): a player's game mode, and using an item on a block as vanilla does.
package net.minecraft.server.level;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    GameType gameModeForPlayer = GameType.SURVIVAL;

    ServerPlayerGameMode(ServerPlayer player) {}

    /** The block's use (main hand, unless sneaking with something in hand), then the item's use on it (a BlockItem places). */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        boolean holding = !player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty() || !player.getItemInHand(InteractionHand.OFF_HAND).isEmpty();
        if (!(player.isShiftKeyDown() && holding) && hand == InteractionHand.MAIN_HAND) {
            InteractionResult result = level.getBlockState(hitResult.getBlockPos()).useWithoutItem(level, player, hitResult);
            if (result.consumesAction()) return result;
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(player, hand, hitResult));
    }
}
