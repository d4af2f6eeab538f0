// Stand-in for Minecraft 1.21.1 (Mojang names): who a shape is asked for (an entity, or nobody).
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext empty() { return of(null); }

    /**
     * This stub accepts a null entity; vanilla's context reads the entity's fields, so null throws
     * there.
     */
    static CollisionContext of(@Nullable Entity entity) { return new EntityCollisionContext(entity); }

    record EntityCollisionContext(@Nullable Entity entity) implements CollisionContext {
    }
}
