// Host stand-in for NeoForge 21.1 (FML): finds the mods on the classpath as FML does (each neoforge.mods.toml and the
// @Mod classes of its jar or folder, found by scanning class bytes), constructs them, loads their configs and posts
// the mod-bus registration events.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.lang.reflect.*;
import java.net.URI;
import java.net.URL;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.IModInfo;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static boolean loaded;

    private ModLoader() {}

    /** Finds, constructs and sets up every mod; a second call (mods can't be unloaded) only loads the configs again. */
    @SuppressWarnings("unchecked")
    public static synchronized void loadMods(Dist dist, Path gameDir) {
        try {
            boolean first = !loaded;
            if (first) {
                loaded = true;
                FMLEnvironment.dist = dist;
                List<Runnable> constructors = new ArrayList<>();
                for (URL toml : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                    Map<String, String> entries = scan(toml, dist);
                    for (Config mod : TomlFormat.instance().createParser().parse(toml).<List<Config>>getOrElse("mods", List.of())) {
                        String id = mod.get("modId");
                        ModContainer container = new ModContainer(new ModInfo(id, mod.getOrElse("displayName", id)),
                                BusBuilder.builder().markerType(IModBusEvent.class).build());
                        LOGGER.info("Loading mod {} ({})", id, container.getModInfo().getDisplayName());
                        ModList.get().mods.add(container); // listed even without an entry class
                        entries.forEach((cls, modId) -> {
                            if (modId.equals(id)) constructors.add(() -> construct(container, cls, dist));
                        });
                    }
                }
                constructors.forEach(Runnable::run);
            }
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, gameDir.resolve("config"));
            if (dist == Dist.CLIENT) ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, gameDir.resolve("config"));
            if (!first) return;
            // Only three registries get a RegisterEvent here. NeoForge posts one for every
            // registry.
            postEvent(new RegisterEvent(Registries.BLOCK, BuiltInRegistries.BLOCK));
            postEvent(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
            postEvent(new RegisterEvent(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE));
            postEvent(new RegisterPayloadHandlersEvent());
            // Posts the tab event once for each vanilla tab key, at load time. In NeoForge it
            // fires whenever a tab's contents are built.
            for (Field field : CreativeModeTabs.class.getFields()) {
                if (field.getType() != ResourceKey.class) continue;
                ResourceKey<CreativeModeTab> tab = (ResourceKey<CreativeModeTab>) field.get(null);
                BuildCreativeModeTabContentsEvent event = postEvent(new BuildCreativeModeTabContentsEvent(tab));
                if (!event.getEntries().isEmpty()) LOGGER.info("Creative tab {}: added {}", tab.location(),
                        event.getEntries().stream().map(s -> String.valueOf(BuiltInRegistries.ITEM.getKey(s.getItem()))).toList());
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException r ? r : new IllegalStateException("Failed to load the mods", e);
        }
    }

    public static <T extends Event> T postEvent(T event) {
        ModList.get().mods.forEach(mod -> mod.getEventBus().post(event));
        return event;
    }

    /** The @Mod classes for {@code dist} in the jar or folder holding {@code toml}: class name (sorted) to mod id. */
    @SuppressWarnings("unchecked")
    private static Map<String, String> scan(URL toml, Dist dist) throws Exception {
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) FileSystems.newFileSystem(uri, Map.of());
        Map<String, String> found = new TreeMap<>();
        try (Stream<Path> files = Files.walk(Path.of(uri).getParent().getParent())) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode mod : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    if (!mod.desc.equals("Lnet/neoforged/fml/common/Mod;")) continue;
                    String id = null;
                    boolean forDist = true; // dist() defaults to both sides
                    for (int i = 0; i < mod.values.size(); i += 2) {
                        if (mod.values.get(i).equals("value")) id = (String) mod.values.get(i + 1);
                        else forDist = ((List<String[]>) mod.values.get(i + 1)).stream().anyMatch(e -> e[1].equals(dist.name()));
                    }
                    if (forDist) found.put(node.name.replace('/', '.'), id);
                }
            }
        }
        return found;
    }

    /** Constructs an entry class with the arguments its public constructor asks for, in any order. */
    private static void construct(ModContainer container, String className, Dist dist) {
        Map<Class<?>, Object> allowed = Map.of(IEventBus.class, container.getEventBus(), ModContainer.class, container, Dist.class, dist);
        try {
            // Takes the first public constructor without checking how many there are. NeoForge
            // rejects a mod class that has more or fewer than one public constructor.
            Constructor<?> constructor = Class.forName(className).getConstructors()[0];
            Object[] args = new Object[constructor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                args[i] = Objects.requireNonNull(allowed.get(constructor.getParameterTypes()[i]),
                        "Mod constructor argument must be IEventBus, ModContainer or Dist");
            }
            constructor.newInstance(args);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to create mod instance. ModID: " + container.getModId() + ", class " + className,
                    e instanceof InvocationTargetException ite ? ite.getCause() : e);
        }
    }

    private record ModInfo(String getModId, String getDisplayName) implements IModInfo {}
}
