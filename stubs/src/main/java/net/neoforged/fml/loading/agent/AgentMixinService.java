// Host stand-in: the Mixin service of the java agent (classes and bytes from the system class loader).
package net.neoforged.fml.loading.agent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.*;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.*;
import org.spongepowered.asm.mixin.MixinEnvironment.CompatibilityLevel;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.*;
import org.spongepowered.asm.util.IConsumer;

@SuppressWarnings("deprecation")
public final class AgentMixinService extends MixinServiceAbstract
        implements IClassProvider, IClassBytecodeProvider, ITransformerProvider, IClassTracker {
    /** Moves Mixin from its INIT phase to DEFAULT. */
    IConsumer<Phase> phaseConsumer;

    IMixinTransformer createTransformer() {
        return getInternal(IMixinTransformerFactory.class).createTransformer();
    }

    @Override
    public void wire(Phase phase, IConsumer<Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        this.phaseConsumer = phaseConsumer;
    }

    @Override public String getName() { return "NeoForge stand-in agent"; }

    @Override public boolean isValid() { return true; }

    @Override public CompatibilityLevel getMinCompatibilityLevel() { return CompatibilityLevel.JAVA_8; }

    @Override public CompatibilityLevel getMaxCompatibilityLevel() { return CompatibilityLevel.JAVA_22; }

    @Override protected ILogger createLogger(String name) { return new Log(name); }

    @Override public IClassProvider getClassProvider() { return this; }

    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }

    @Override public ITransformerProvider getTransformerProvider() { return this; }

    @Override public IClassTracker getClassTracker() { return this; }

    @Override public IMixinAuditTrail getAuditTrail() { return null; }

    @Override public Collection<String> getPlatformAgents() { return List.of(); }

    @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

    @Override public InputStream getResourceAsStream(String name) { return ClassLoader.getSystemResourceAsStream(name); }

    /**
     * Reports an empty class path whatever is actually loaded.
     */
    @Override public URL[] getClassPath() { return new URL[0]; }

    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, false); }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
    }

    @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return findClass(name, init); }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }

    @Override public ClassNode getClassNode(String name, boolean run) throws ClassNotFoundException, IOException { return getClassNode(name, run, 0); }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        // runTransformers is ignored: the node always comes from the untransformed bytes found by
        // the system class loader.
        try (InputStream in = ClassLoader.getSystemResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }

    @Override public Collection<ITransformer> getTransformers() { return List.of(); }

    @Override public Collection<ITransformer> getDelegatedTransformers() { return List.of(); }

    /**
     * Exclusions and invalid classes are not recorded, and both calls do nothing.
     */
    @Override public void addTransformerExclusion(String name) {}

    @Override public void registerInvalidClass(String name) {}

    @Override
    public boolean isClassLoaded(String name) {
        try {
            return MixinAgent.findLoadedClass.invoke(ClassLoader.getSystemClassLoader(), name.replace('/', '.')) != null;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    @Override public String getClassRestrictions(String name) { return ""; }

    private static final class Log extends LoggerAdapterAbstract {
        Log(String name) { super(name); }

        @Override public String getType() { return "Stand-in console"; }

        @Override public void catching(Level level, Throwable t) { log(level, "Catching " + t, t); }

        /**
         * Messages at DEBUG and TRACE are dropped, so only FATAL through INFO reach
         * MixinAgent.log.
         */
        @Override
        public void log(Level level, String message, Object... params) {
            if (message.equals("Skipping virtual target {} for {}") && params[1] instanceof IMixinInfo mixin) {
                MixinAgent.log(Level.WARN, "Skipped " + MixinAgent.describe(mixin) + ": its target class " + params[0]
                    + " is absent", null); // a @Pseudo mixin (Mixin says so at DEBUG only)
            } else if (level.compareTo(Level.INFO) <= 0) {
                FormattedMessage formatted = new FormattedMessage(message, params);
                MixinAgent.log(level, formatted.getMessage(), formatted.hasThrowable() ? formatted.getThrowable() : null);
            }
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            // Applies the same cut-off: anything below INFO is discarded.
            if (level.compareTo(Level.INFO) <= 0) MixinAgent.log(level, message, t);
        }

        @Override
        public <T extends Throwable> T throwing(T t) {
            log(Level.WARN, "Throwing " + t, t);
            return t;
        }
    }

    @SuppressWarnings("unchecked")
    public static final class Properties implements IGlobalPropertyService {
        private record Key(String name) implements IPropertyKey {}

        private final Map<IPropertyKey, Object> values = Collections.synchronizedMap(new HashMap<>());

        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }

        @Override public void setProperty(IPropertyKey key, Object value) { values.put(key, value); }

        @Override public <T> T getProperty(IPropertyKey key) { return (T) values.get(key); }

        @Override public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) values.getOrDefault(key, defaultValue); }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = values.get(key);
            return value != null ? value.toString() : defaultValue;
        }
    }
}
