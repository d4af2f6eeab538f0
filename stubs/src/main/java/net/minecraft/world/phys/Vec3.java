// Stand-in for Minecraft 1.21.1 (Mojang names): an immutable double vector.
package net.minecraft.world.phys;

import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;
import org.joml.Vector3f;

public class Vec3 {
    public static final Vec3 ZERO = new Vec3(0.0, 0.0, 0.0);
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Vec3 atCenterOf(Vec3i pos) { return atBottomCenterOf(pos).add(0.0, 0.5, 0.0); }
    public static Vec3 atBottomCenterOf(Vec3i pos) { return new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5); }

    /** The look vector of a rotation (pitch, yaw in degrees). */
    public static Vec3 directionFromRotation(float pitch, float yaw) {
        float f = Mth.cos(-yaw * (float) (Math.PI / 180.0) - (float) Math.PI);
        float f1 = Mth.sin(-yaw * (float) (Math.PI / 180.0) - (float) Math.PI);
        float f2 = -Mth.cos(-pitch * (float) (Math.PI / 180.0));
        float f3 = Mth.sin(-pitch * (float) (Math.PI / 180.0));
        return new Vec3(f1 * f2, f3, f * f2);
    }

    public Vec3 normalize() {
        double d = Math.sqrt(lengthSqr());
        return d < 1.0E-4 ? ZERO : scale(1.0 / d);
    }

    public Vec3 subtract(Vec3 vec) { return add(-vec.x, -vec.y, -vec.z); }
    public Vec3 add(Vec3 vec) { return add(vec.x, vec.y, vec.z); }
    public Vec3 add(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public double distanceToSqr(Vec3 vec) { return subtract(vec).lengthSqr(); }
    public double dot(Vec3 vec) { return x * vec.x + y * vec.y + z * vec.z; }
    public Vec3 scale(double factor) { return multiply(factor, factor, factor); }
    public Vec3 multiply(double fx, double fy, double fz) { return new Vec3(x * fx, y * fy, z * fz); }
    public double length() { return Math.sqrt(lengthSqr()); }
    public double lengthSqr() { return dot(this); }
    public Vec3 lerp(Vec3 to, double delta) { return new Vec3(Mth.lerp(delta, x, to.x), Mth.lerp(delta, y, to.y), Mth.lerp(delta, z, to.z)); }
    public Vector3f toVector3f() { return new Vector3f((float) x, (float) y, (float) z); }

    /**
     * Uses ==, so 0.0 equals -0.0 and NaN never matches. Minecraft's Vec3 compares each coordinate
     * with Double.compare instead.
     */
    @Override public boolean equals(Object other) { return other instanceof Vec3 v && v.x == x && v.y == y && v.z == z; }

    /**
     * Computes Double.hashCode(x) ^ 31*h(y) ^ 961*h(z), so the hashes differ from Minecraft's
     * Vec3, which folds the coordinates as 31 * hash + next.
     */
    @Override public int hashCode() { return Double.hashCode(x) ^ 31 * Double.hashCode(y) ^ 961 * Double.hashCode(z); }

    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
