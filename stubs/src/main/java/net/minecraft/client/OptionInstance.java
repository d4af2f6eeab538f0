// Stand-in for Minecraft 1.21.1 (Mojang names): one option value (no widget, no codec).
package net.minecraft.client;

public final class OptionInstance<T> {
    private final T value;

    public OptionInstance(T value) { this.value = value; }
    public T get() { return this.value; }
}
