// Stand-in for NeoForge 21.1 (FML): keeps the registered configs and loads them from gameDir/config with night-config.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import net.neoforged.fml.ModContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigTracker.class);
    private final Map<ModConfig.Type, List<ModConfig>> configSets = new EnumMap<>(ModConfig.Type.class);

    static {
        Config.setInsertionOrderPreserved(true); // keys are written in the order the spec defines them
    }

    public ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, ModContainer container) {
        ModConfig config = new ModConfig(spec, container.getModId() + "-" + type.extension() + ".toml");
        configSets.computeIfAbsent(type, t -> new ArrayList<>()).add(config);
        return config;
    }

    /** Loads every config of {@code type} from {@code configDir}, writing it with defaults when absent. */
    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig modConfig : configSets.getOrDefault(type, List.of())) {
            Path path = configDir.resolve(modConfig.fileName);
            boolean exists = Files.exists(path);
            CommentedConfig config = exists ? TomlFormat.instance().createParser().parse(path, FileNotFoundAction.THROW_ERROR) : TomlFormat.newConfig();
            if (!modConfig.spec.isCorrect(config)) {
                if (exists) LOGGER.warn("Configuration file {} is not correct. Correcting", path);
                modConfig.spec.correct(config);
                write(config, path);
            }
            // The config is only handed to the spec. NeoForge also posts a ModConfigEvent.Loading
            // to the owning mod's bus, which never happens here.
            modConfig.spec.acceptConfig(new Loaded(config, path));
        }
    }

    private record Loaded(CommentedConfig config, Path path) implements IConfigSpec.ILoadedConfig {
        @Override public void save() { write(config, path); }
    }

    private static void write(CommentedConfig config, Path path) {
        try {
            Files.createDirectories(path.getParent());
            TomlFormat.instance().createWriter().write(config, path, WritingMode.REPLACE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
