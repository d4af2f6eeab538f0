// Stand-in for Minecraft 1.21.1 (Mojang names): the resources of all packs. The host's one reads the classpath
// (the game's jar and every mod's), under a root folder: ResourceManager.classpath("assets") for client resources.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

public interface ResourceManager extends ResourceProvider {
    /** Host factory: id ns:path resolves to the classpath file {@code <root>/<ns>/<path>}. */
    static ResourceManager classpath(String root) {
        return location -> {
            URL url = ResourceManager.class.getClassLoader().getResource(root + "/" + location.getNamespace() + "/" + location.getPath());
            return url == null ? Optional.empty() : Optional.of(new Resource(url::openStream));
        };
    }
}
