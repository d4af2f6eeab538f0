// Stand-in for Iris (NeoForge): the part of its public API that other mods ask whether a shader pack is rendering.
package net.irisshaders.iris.api.v0;

import net.irisshaders.iris.apiimpl.IrisApiV0Impl;

public interface IrisApi {
    static IrisApi getInstance() {
        return IrisApiV0Impl.INSTANCE;
    }

    /** Whether a shader pack is rendering the frames. */
    boolean isShaderPackInUse();
}
