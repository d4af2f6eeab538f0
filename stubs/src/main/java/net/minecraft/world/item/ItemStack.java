// Stand-in for Minecraft 1.21.1 (Mojang names): a count of an item.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);
    private final Item item;
    private int count = 1;

    public ItemStack(ItemLike item) { this.item = item.asItem(); }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean is(Item other) { return getItem() == other; }

    public void shrink(int decrement) { count -= decrement; }

    /**
     * Only forwards to the item, while vanilla also checks adventure-mode placement and awards the
     * item-used stat.
     */
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }
}
