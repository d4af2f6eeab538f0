// Stand-in for Minecraft 1.21.1 (Mojang names): an entity's position, rotation (with previous-tick values), pose and
// view. No physics: entities stay where they are put. The stand-in plays no sounds.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private final Level level;
    private Vec3 position = Vec3.ZERO;
    public double xo, yo, zo;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private boolean removed;
    private Pose pose = Pose.STANDING;

    protected Entity(Level level) { this.level = level; }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    /**
     * Vanilla names an entity by its custom name or by its type's description; this stub uses the
     * Java class's simple name.
     */
    public Component getName() { return Component.literal(getClass().getSimpleName()); }
    public Component getDisplayName() { return getName(); }

    public void tick() { baseTick(); }

    public void baseTick() { setOldPosAndRot(); }

    public void setOldPosAndRot() {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = yRot;
        xRotO = xRot;
    }

    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return BlockPos.containing(getX(), getY(), getZ()); }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public double distanceToSqr(Vec3 vec) { return position.distanceToSqr(vec); }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public void setYRot(float yRot) {
        // Vanilla also logs a non-finite rotation before it discards the value; this stub drops it
        // silently.
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = Mth.clamp(xRot % 360.0F, -90.0F, 90.0F);
    }

    /** The mouse turns the entity: 0.15 degrees a unit, pitch kept within +-90. */
    public void turn(double yRot, double xRot) {
        float dx = (float) xRot * 0.15F, dy = (float) yRot * 0.15F;
        setXRot(getXRot() + dx);
        setYRot(getYRot() + dy);
        xRotO = Mth.clamp(xRotO + dx, -90.0F, 90.0F);
        yRotO += dy;
    }

    public float getYHeadRot() { return 0.0F; }
    public void setYHeadRot(float yHeadRot) {}
    public Direction getDirection() { return Direction.fromYRot(getYRot()); }

    public float getViewXRot(float partialTick) { return Mth.lerp(partialTick, xRotO, xRot); }
    public float getViewYRot(float partialTick) { return Mth.lerp(partialTick, yRotO, yRot); }
    public Vec3 getViewVector(float partialTick) { return Vec3.directionFromRotation(getViewXRot(partialTick), getViewYRot(partialTick)); }

    /**
     * In this base class the eye height is 0 for every pose, so getEyePosition gives the feet
     * position unless a subclass overrides it; vanilla takes the eye height from the entity's
     * dimensions for the pose.
     */
    public float getEyeHeight(Pose pose) { return 0.0F; }
    public final float getEyeHeight() { return getEyeHeight(pose); }
    public final Vec3 getEyePosition() { return position.add(0.0, getEyeHeight(), 0.0); }

    public final Vec3 getEyePosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()) + getEyeHeight(), Mth.lerp(partialTick, zo, getZ()));
    }

    public void setPose(Pose pose) { this.pose = pose; }
    /** Sneaking: only the client's own player knows (the stand-in sends no sneak packets). */
    public boolean isShiftKeyDown() { return false; }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void playSound(SoundEvent sound, float volume, float pitch) {}

    // command source: entities ignore messages unless they are players
    @Override public void sendSystemMessage(Component component) {}
    @Override public boolean acceptsSuccess() { return false; }
    @Override public boolean acceptsFailure() { return false; }
    @Override public boolean shouldInformAdmins() { return false; }
}
