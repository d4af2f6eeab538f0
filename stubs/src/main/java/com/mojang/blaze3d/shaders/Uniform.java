// Stand-in for Minecraft 1.21.1 (Mojang names): a typed shader uniform. Its storage is an int or a float array as
// the JSON type says; setting the other kind hits the missing storage (NullPointerException) and more values than
// the count overrun it (IndexOutOfBoundsException), as in the game. Values stay in Java (recorded per draw).
package com.mojang.blaze3d.shaders;

import java.util.StringJoiner;

import org.joml.Matrix4f;

public class Uniform extends AbstractUniform {
    public static final int UT_INT1 = 0;
    public static final int UT_INT4 = 3;
    public static final int UT_FLOAT1 = 4;
    public static final int UT_MAT4 = 10;

    private final String name;
    private final int[] ints;
    private final float[] floats;

    public Uniform(String name, int type, int count) {
        this.name = name;
        this.ints = type <= UT_INT4 ? new int[count] : null;
        this.floats = type <= UT_INT4 ? null : new float[count];
    }

    public static int getTypeFromString(String typeName) {
        return switch (typeName) {
            case "int" -> UT_INT1;
            case "float" -> UT_FLOAT1;
            case "matrix2x2" -> 8;
            case "matrix3x3" -> 9;
            case "matrix4x4" -> UT_MAT4;
            default -> -1;
        };
    }

    public String getName() {
        return name;
    }

    @Override
    public void set(float x) {
        floats[0] = x;
    }

    @Override
    public void set(float x, float y) {
        set(new float[] {x, y});
    }

    @Override
    public void set(float x, float y, float z) {
        set(new float[] {x, y, z});
    }

    @Override
    public void set(float x, float y, float z, float w) {
        set(new float[] {x, y, z, w});
    }

    @Override
    public void set(float[] values) {
        System.arraycopy(values, 0, floats, 0, values.length);
    }

    @Override
    public void setSafe(int x, int y, int z, int w) {
        System.arraycopy(new int[] {x, y, z, w}, 0, ints, 0, Math.min(ints.length, 4));
    }

    @Override
    public void set(int x) {
        ints[0] = x;
    }

    @Override
    public void set(int x, int y) {
        ints[0] = x;
        ints[1] = y;
    }

    @Override
    public void set(Matrix4f matrix) {
        matrix.get(floats);
    }

    /** Host: the values as text ("1.0,0.5"; ints without a fraction), for the frame record. */
    public String valueString() {
        StringJoiner out = new StringJoiner(",");
        for (int i = 0; i < (ints != null ? ints.length : floats.length); i++) {
            out.add(ints != null ? Integer.toString(ints[i]) : Float.toString(floats[i]));
        }
        return out.toString();
    }
}
