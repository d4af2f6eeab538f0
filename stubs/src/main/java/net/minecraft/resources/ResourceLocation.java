// Stand-in for Minecraft 1.21.1 (Mojang names): a namespaced id "namespace:path", validated as the game does.
package net.minecraft.resources;

import javax.annotation.Nullable;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    private static ResourceLocation valid(@Nullable ResourceLocation location, String text) {
        // The game throws ResourceLocationException, naming whether the namespace or the path is
        // at fault; this stub throws IllegalArgumentException with one message for both.
        if (location == null) throw new IllegalArgumentException("Non [a-z0-9/._-] character in location: " + text);
        return location;
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return valid(tryBuild(namespace, path), namespace + ":" + path);
    }

    public static ResourceLocation withDefaultNamespace(String path) { return fromNamespaceAndPath("minecraft", path); }

    public static ResourceLocation parse(String location) { return valid(tryParse(location), location); }

    @Nullable public static ResourceLocation tryParse(String location) {
        int i = location.indexOf(':');
        return i < 0 ? tryBuild("minecraft", location) : tryBuild(i == 0 ? "minecraft" : location.substring(0, i), location.substring(i + 1));
    }

    @Nullable public static ResourceLocation tryBuild(String namespace, String path) {
        return namespace.matches("[a-z0-9_.-]*") && path.matches("[a-z0-9_./-]*") ? new ResourceLocation(namespace, path) : null;
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    @Override public String toString() { return namespace + ":" + path; }

    @Override public boolean equals(Object other) {
        return this == other || other instanceof ResourceLocation r && namespace.equals(r.namespace) && path.equals(r.path);
    }

    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override public int compareTo(ResourceLocation other) {
        int i = path.compareTo(other.path);
        return i != 0 ? i : namespace.compareTo(other.namespace);
    }
}
