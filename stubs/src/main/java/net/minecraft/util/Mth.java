// Stand-in for Minecraft 1.21.1 (Mojang names): the game's math helpers, with its sine lookup table.
package net.minecraft.util;

public class Mth {
    public static final float PI = (float) Math.PI;
    public static final float TWO_PI = (float) (Math.PI * 2);
    private static final float[] SIN = new float[65536];

    static {
        for (int i = 0; i < SIN.length; i++) SIN[i] = (float) Math.sin(i * Math.PI * 2.0 / 65536.0);
    }

    public static float sin(float value) { return SIN[(int) (value * 10430.378F) & 65535]; }
    public static float cos(float value) { return SIN[(int) (value * 10430.378F + 16384.0F) & 65535]; }
    public static float sqrt(float value) { return (float) Math.sqrt(value); }
    public static int floor(float value) { return (int) Math.floor(value); }
    public static int floor(double value) { return (int) Math.floor(value); }
    public static int ceil(double value) { return (int) Math.ceil(value); }
    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }
    public static float rotLerp(float delta, float start, float end) { return start + delta * wrapDegrees(end - start); }
    public static double positiveModulo(double numerator, double denominator) { return (numerator % denominator + denominator) % denominator; }
    public static double frac(double number) { return number - Math.floor(number); }
    /**
     * NaN gives 0 here, while vanilla's sign returns -1 for anything neither zero nor positive.
     */
    public static int sign(double x) { return (int) Math.signum(x); }
    public static int randomBetweenInclusive(RandomSource random, int min, int max) { return random.nextInt(max - min + 1) + min; }

    public static float wrapDegrees(float value) {
        float f = value % 360.0F;
        return f >= 180.0F ? f - 360.0F : f < -180.0F ? f + 360.0F : f;
    }
}
