// Stand-in for Minecraft 1.21.1 (Mojang names) with NeoForge's roll: the render camera, placed at the entity's eye each frame
// (first person only: the stand-in never detaches it).
package net.minecraft.client;

import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private static final float RAD = (float) Math.PI / 180.0F;
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private final Vector3f forwards = new Vector3f();
    private float xRot;
    private float yRot;
    private float roll;
    private final Quaternionf rotation = new Quaternionf();
    private float eyeHeight;
    private float eyeHeightOld;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.entity = entity;
        setRotation(entity.getViewYRot(partialTick), entity.getViewXRot(partialTick), 0.0F);
        setPosition(new Vec3(Mth.lerp(partialTick, entity.xo, entity.getX()),
                Mth.lerp(partialTick, entity.yo, entity.getY()) + Mth.lerp(partialTick, eyeHeightOld, eyeHeight),
                Mth.lerp(partialTick, entity.zo, entity.getZ())));
        if (entity instanceof LivingEntity living && living.isSleeping()) {
            Direction direction = living.getBedOrientation();
            setRotation(direction != null ? direction.toYRot() - 180.0F : 0.0F, 0.0F, 0.0F);
            Vector3f up = new Vector3f(0.0F, 0.3F, 0.0F).rotate(rotation);
            setPosition(position.add(up.x, up.y, up.z));
        }
    }

    /** Eases the eye height toward the entity's, once a tick. */
    public void tick() {
        if (this.entity != null) {
            eyeHeightOld = eyeHeight;
            eyeHeight += (this.entity.getEyeHeight() - eyeHeight) * 0.5F;
        }
    }

    protected void setRotation(float y, float x, float r) {
        xRot = x;
        yRot = y;
        roll = r;
        rotation.rotationYXZ((float) Math.PI - y * RAD, -x * RAD, -r * RAD);
        forwards.set(0.0F, 0.0F, -1.0F).rotate(rotation);
    }

    protected void setPosition(Vec3 pos) { position = pos; }
    public Vec3 getPosition() { return position; }
    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
    public float getRoll() { return this.roll; }
    public Quaternionf rotation() { return rotation; }
    public Vector3f getLookVector() { return forwards; }

    /**
     * Always NONE in this stub, whereas the game looks up the fluid or powder snow at the camera's
     * position.
     */
    public FogType getFluidInCamera() { return FogType.NONE; }
}
