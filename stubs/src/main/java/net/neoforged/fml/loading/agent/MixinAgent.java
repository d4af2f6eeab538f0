// Host stand-in: the java agent that applies the mods' mixin configs with the real Mixin and MixinExtras, as FML does.
package net.neoforged.fml.loading.agent;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.*;
import org.objectweb.asm.*;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.mixin.transformer.ClassInfo;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/** {@code -javaagent:<stand-in jar>[=server]}: Mixin for the client (or dedicated server) side, the mods' mixin configs. */
public final class MixinAgent implements ClassFileTransformer {
    private static final String[] UNTRANSFORMED = {"java/", "jdk/", "sun/", "org/spongepowered/", "com/llamalad7/",
        "org/objectweb/asm/", "com/google/", "org/junit/", "org/apache/maven/", "org/opentest4j/",
        "net/neoforged/fml/loading/agent/"};
    private static volatile boolean inPremain = true;
    private static Method defineClass;
    static Method findLoadedClass;
    private static Field targetMixins; // ClassInfo.mixins: the mixins (of this side) that target the class
    private final IMixinTransformer transformer;

    private MixinAgent(IMixinTransformer transformer) {
        this.transformer = transformer;
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        inst.redefineModule(Object.class.getModule(), Set.of(), Map.of(),
            Map.of("java.lang", Set.of(MixinAgent.class.getModule())), Set.of(), Map.of());
        defineClass = ClassLoader.class.getDeclaredMethod("defineClass", String.class, byte[].class, int.class, int.class);
        findLoadedClass = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
        defineClass.setAccessible(true);
        findLoadedClass.setAccessible(true);
        targetMixins = ClassInfo.class.getDeclaredField("mixins");
        targetMixins.setAccessible(true);

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide("server".equals(args) ? MixinEnvironment.Side.SERVER : MixinEnvironment.Side.CLIENT);
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            for (Config mixin : new TomlParser().parse(url).<List<Config>>getOrElse("mixins", List.of())) {
                Mixins.addConfiguration(mixin.get("config"));
            }
        }
        AgentMixinService service = (AgentMixinService) MixinService.getService();
        IMixinTransformer transformer = service.createTransformer();
        MixinExtrasBootstrap.init();
        service.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);

        // The first transform prepares the configs: do it now, so a broken config stops start-up.
        String prepare = MixinAgent.class.getPackageName() + ".Prepare";
        ClassWriter dummy = new ClassWriter(0);
        dummy.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, prepare.replace('.', '/'), null, "java/lang/Object", null);
        transformer.transformClassBytes(prepare, prepare, dummy.toByteArray());
        inst.addTransformer(new MixinAgent(transformer));
        inPremain = false;
    }

    static String describe(IMixinInfo mixin) {
        return mixin.getConfig().getName() + ":" + mixin.getClassName().substring(mixin.getConfig().getMixinPackage().length());
    }

    @Override
    @SuppressWarnings("unchecked")
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || className == null || redefined != null) return null;
        for (String prefix : UNTRANSFORMED) {
            if (className.startsWith(prefix)) return null;
        }
        String name = className.replace('/', '.');
        synchronized (this) {
            try {
                byte[] out = transformer.transformClassBytes(name, name, bytes);
                ClassInfo info = ClassInfo.fromCache(className);
                boolean applied = false;
                for (IMixinInfo mixin : info == null ? Set.<IMixinInfo>of() : (Set<IMixinInfo>) targetMixins.get(info)) {
                    if (Mixins.getMixinsForClass(mixin.getClassName()).contains(mixin)) { // the mixin's own ClassInfo marks it applied
                        log(Level.INFO, "Applied " + describe(mixin) + " to " + name, null);
                        applied = true;
                    }
                }
                if (applied) defineGenerated(loader, out);
                return out == bytes ? null : out;
            } catch (Throwable t) {
                log(Level.ERROR, "Mixin failed to transform " + name + "; the class will not load", t);
                return new byte[1]; // not a class file: the class fails to load (ClassFormatError)
            }
        }
    }

    /** Defines the classes Mixin generated for this class (no class file), e.g. {@code @ModifyArgs}' Args. */
    private void defineGenerated(ClassLoader loader, byte[] bytes) throws Exception {
        ClassReader reader = new ClassReader(bytes);
        char[] buf = new char[reader.getMaxStringLength()];
        for (int i = 1; i < reader.getItemCount(); i++) {
            int offset = reader.getItem(i);
            if (offset == 0 || bytes[offset - 1] != 7) continue; // CONSTANT_Class entries only
            String name = reader.readUTF8(offset, buf).replace('/', '.');
            if (findLoadedClass.invoke(loader, name) == null) {
                byte[] generated = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
                if (generated != null) {
                    defineClass.invoke(loader, name, generated, 0, generated.length);
                    defineGenerated(loader, generated);
                }
            }
        }
    }

    /** Mixin's log: to stderr during premain (stdout belongs to the game and Surefire), then to stdout. */
    static void log(Level level, String message, Throwable t) {
        if (inPremain && message.startsWith("Error loading class: ")) return; // an absent @Pseudo target, reported as Skipped
        PrintStream out = inPremain ? System.err : System.out;
        synchronized (out) {
            out.println("[Mixin] " + (level == Level.INFO ? "" : level + ": ") + message);
            if (t != null) t.printStackTrace(out);
        }
    }
}
