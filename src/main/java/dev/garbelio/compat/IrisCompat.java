package dev.garbelio.compat;

import dev.garbelio.Garbelio;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * Optional Iris bridge. While a shaderpack is rendering, Garbelio's sky features can stand down.
 *
 * Everything here is resolved reflectively against {@code net.irisshaders.iris.api.v0.IrisApi}
 * with no hard dependency: without Iris the class is simply absent and every probe resolves
 * to "never in use".
 */
public final class IrisCompat {
    private static final String IRIS_API = "net.irisshaders.iris.api.v0.IrisApi";
    private static final MethodHandle IS_PACK_IN_USE;
    private static final boolean PRESENT;

    static {
        MethodHandle handle = null;
        boolean present = false;
        try {
            // Passing false for initialize finds the class without running its static initialiser.
            // When Iris is not installed, this throws ClassNotFoundException, which is the quiet
            // path below.
            var api = Class.forName(IRIS_API, false, IrisCompat.class.getClassLoader());
            // This is set before anything binds, so a failed bind still reports Iris as present
            // while isShaderPackInUse() stays false.
            present = true;
            var lookup = MethodHandles.publicLookup();
            MethodHandle getInstance = lookup.findStatic(api, "getInstance", MethodType.methodType(api));
            Object instance = getInstance.invoke();
            // bindTo fixes the instance, so the handle's type becomes ()boolean and can be called
            // with no arguments.
            handle = lookup.findVirtual(api, "isShaderPackInUse", MethodType.methodType(boolean.class))
                    .bindTo(instance);
            Garbelio.LOGGER.info("[Garbelio] Iris detected - Garbelio will stand down while a shaderpack is"
                    + " rendering (override with general.standDownUnderShaders).");
        } catch (ClassNotFoundException ignored) {
            // Iris is not installed
        } catch (Throwable t) {
            Garbelio.LOGGER.warn("[Garbelio] Iris is present but its API did not bind; assuming no"
                    + " shaderpack is ever active.", t);
        }
        IS_PACK_IN_USE = handle;
        PRESENT = present;
    }

    private IrisCompat() {}

    public static boolean isIrisPresent() {
        return PRESENT;
    }

    /** True while Iris is loaded AND a shaderpack is actually rendering the frame. */
    public static boolean isShaderPackInUse() {
        if (IS_PACK_IN_USE == null) return false;
        try {
            // invokeExact needs the call type to match the handle exactly, which is why the result
            // is cast to boolean.
            return (boolean) IS_PACK_IN_USE.invokeExact();
        } catch (Throwable t) {
            // A failure during the call counts as "no shaderpack", the same answer as when Iris is
            // absent.
            return false;
        }
    }
}
