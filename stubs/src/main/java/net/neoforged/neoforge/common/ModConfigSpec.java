// Stand-in for NeoForge 21.1: a config's values, defaults, comments and checks, over a night-config TOML tree.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.*;
import java.util.*;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import javax.annotation.Nullable;
import net.neoforged.fml.config.IConfigSpec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModConfigSpec implements IConfigSpec {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModConfigSpec.class);
    private final List<ConfigValue<?>> values;
    /** The comment of each value (null when it has none) and of each commented section. */
    private final Map<List<String>, String> comments;
    @Nullable
    private ILoadedConfig loaded;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    public boolean isLoaded() { return loaded != null; }

    @Override public void acceptConfig(@Nullable ILoadedConfig config) { loaded = config; }

    public void save() { loaded.save(); }

    @Override public boolean isCorrect(UnmodifiableCommentedConfig config) { return !fix(config, false); }

    @Override public void correct(CommentedConfig config) { fix(config, true); }

    /** Whether a value is missing or wrong, a comment differs or a key is unknown; fixes them all when {@code apply}. */
    private boolean fix(UnmodifiableCommentedConfig config, boolean apply) {
        boolean log = !config.isEmpty(); // a new file is simply filled with the defaults
        boolean wrong = false;
        for (ConfigValue<?> value : values) {
            Object raw = config.get(value.path);
            if (!value.validator.test(raw)) {
                if (!apply) return true;
                Object fixed = value.correct(raw);
                ((Config) config).set(value.path, fixed);
                if (log) LOGGER.warn("Incorrect key {} was corrected from {} to its default, {}.", String.join(".", value.path), raw, fixed);
                wrong = true;
            }
        }
        for (Map.Entry<List<String>, String> comment : comments.entrySet()) {
            if (!Objects.equals(config.getComment(comment.getKey()), comment.getValue())) {
                if (!apply) return true;
                ((CommentedConfig) config).setComment(comment.getKey(), comment.getValue());
                wrong = true;
            }
        }
        return prune(config, List.of(), apply, log) || wrong;
    }

    private boolean prune(UnmodifiableConfig config, List<String> parent, boolean apply, boolean log) {
        boolean wrong = false;
        for (UnmodifiableConfig.Entry entry : List.copyOf(config.entrySet())) {
            List<String> path = new ArrayList<>(parent);
            path.add(entry.getKey());
            if (comments.keySet().stream().noneMatch(k -> k.size() >= path.size() && k.subList(0, path.size()).equals(path))) {
                if (!apply) return true;
                ((Config) config).remove(List.of(entry.getKey()));
                if (log) LOGGER.warn("Incorrect key {} was corrected from {} to its default, null.", String.join(".", path), entry.getRawValue());
                wrong = true;
            } else if (entry.getRawValue() instanceof UnmodifiableConfig sub) {
                wrong |= prune(sub, path, apply, log);
            }
        }
        return wrong;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();

        public Builder comment(String... comment) {
            this.comment.addAll(Arrays.asList(comment));
            return this;
        }

        /**
         * The key is ignored here. NeoForge stores it as the value's translation key for its
         * config screen.
         */
        public Builder translation(String translationKey) { return this; }

        public Builder push(String path) {
            currentPath.addAll(Arrays.asList(path.split("\\.")));
            String text = takeComment();
            if (text != null) comments.put(List.copyOf(currentPath), text);
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(path, new BooleanValue(defaultValue, o -> o instanceof Boolean));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            comment(" Default: " + defaultValue,
                    " Range: " + (max == Integer.MAX_VALUE ? "> " + min : min == Integer.MIN_VALUE ? "< " + max : min + " ~ " + max));
            return add(path, new IntValue(defaultValue,
                    o -> (o instanceof Integer || o instanceof Long) && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String path, V defaultValue) {
            Class<V> type = defaultValue.getDeclaringClass();
            comment("Allowed Values: " + Arrays.stream(type.getEnumConstants()).map(Enum::name).collect(Collectors.joining(", ")));
            return add(path, new EnumValue<>(defaultValue, type));
        }

        /** A list of elements; a bad list keeps its good elements, or becomes the default when none is left. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String path, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return add(path, new ConfigValue<>(defaultValue, o -> o instanceof List<?> list && list.stream().allMatch(elementValidator)) {
                @Override
                Object correct(@Nullable Object raw) {
                    List<?> kept = raw instanceof List<?> list ? list.stream().filter(elementValidator).toList() : List.of();
                    return kept.isEmpty() ? defaultValue : kept;
                }
            });
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values), comments);
            values.forEach(v -> v.spec = spec);
            return spec;
        }

        private String takeComment() {
            String text = comment.isEmpty() ? null : String.join("\n", comment);
            comment.clear();
            return text;
        }

        private <V extends ConfigValue<?>> V add(String path, V value) {
            List<String> full = new ArrayList<>(currentPath);
            full.addAll(Arrays.asList(path.split("\\.")));
            value.path = List.copyOf(full);
            comments.put(value.path, takeComment());
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final T defaultValue;
        final Predicate<Object> validator;
        List<String> path;
        ModConfigSpec spec;

        ConfigValue(T defaultValue, Predicate<Object> validator) {
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        /** The loaded value; the default until the config is loaded. */
        @Override
        public T get() {
            // Before loading, this returns the default. NeoForge throws IllegalStateException
            // instead. The tree is also read again on every call rather than cached.
            return spec == null || spec.loaded == null ? defaultValue : read(spec.loaded.config().get(path));
        }

        public void set(T value) { spec.loaded.config().set(path, value instanceof Enum<?> e ? e.name() : value); }

        public void save() { spec.save(); }

        @SuppressWarnings("unchecked")
        T read(Object raw) { return (T) raw; }

        Object correct(@Nullable Object raw) { return defaultValue instanceof Enum<?> e ? e.name() : defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Boolean defaultValue, Predicate<Object> validator) { super(defaultValue, validator); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Integer defaultValue, Predicate<Object> validator) { super(defaultValue, validator); }

        @Override Integer read(Object raw) { return ((Number) raw).intValue(); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(T defaultValue, Class<T> type) {
            super(defaultValue, o -> byName(type, o) != null);
            this.type = type;
        }

        @Override T read(Object raw) { return byName(type, raw); }

        @Nullable
        private static <T extends Enum<T>> T byName(Class<T> type, @Nullable Object name) {
            return Arrays.stream(type.getEnumConstants()).filter(e -> e.name().equalsIgnoreCase(String.valueOf(name))).findFirst().orElse(null);
        }
    }
}
