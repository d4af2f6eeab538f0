// Stand-in for Minecraft 1.21.1 (Mojang names): the frame's buffer source (block layers kept as fixed buffers).
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.List;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource =
            new MultiBufferSource.BufferSource(new LinkedHashSet<>(List.of(RenderType.solid(), RenderType.cutout())));

    public RenderBuffers(int sectionBufferCount) {
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }
}
