// Stand-in for Minecraft 1.21.1 (Mojang names): a model baked into quads.
package net.minecraft.client.resources.model;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    /** The quads culled against {@code direction}, or the unculled ones when it is null. */
    List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction direction, RandomSource random);
}
