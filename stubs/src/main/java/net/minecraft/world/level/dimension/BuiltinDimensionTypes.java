// Stand-in for Minecraft 1.21.1 (Mojang names): the vanilla dimension types (host: the overworld's settings themselves).
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

public class BuiltinDimensionTypes {
    /** Host-only: the overworld type as vanilla's data pack defines it. */
    public static final DimensionType OVERWORLD_TYPE = new DimensionType(OptionalLong.empty(), true, false, true, -64, 384);
}
