// Stand-in for Minecraft 1.21.1 (Mojang names): vertex consumers per RenderType; the immediate source batches them
// like the game (fixed types kept until endBatch, a shared builder flushed when another type takes it).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.*;

import java.util.*;

import javax.annotation.Nullable;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        /** The game's maps these types to their own ByteBufferBuilders. */
        protected final Set<RenderType> fixedBuffers;
        protected final Map<RenderType, BufferBuilder> startedBuilders = new HashMap<>();
        @Nullable
        protected RenderType lastSharedType;

        /** Host constructor (the game's takes the shared ByteBufferBuilder and the fixed ones). */
        public BufferSource(Set<RenderType> fixedBuffers) {
            this.fixedBuffers = fixedBuffers;
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            BufferBuilder builder = startedBuilders.get(renderType);
            if (builder != null && renderType.mode().connectedPrimitives) {
                endBatch(renderType);
                builder = null;
            }
            if (builder == null) {
                if (!fixedBuffers.contains(renderType)) {
                    if (lastSharedType != null) {
                        endBatch(lastSharedType);
                    }
                    lastSharedType = renderType;
                }
                builder = Tesselator.getInstance().begin(renderType.mode(), renderType.format());
                startedBuilders.put(renderType, builder);
            }
            return builder;
        }

        public void endBatch() {
            if (lastSharedType != null) {
                endBatch(lastSharedType);
            }
            fixedBuffers.forEach(this::endBatch);
        }

        public void endBatch(RenderType renderType) {
            BufferBuilder builder = startedBuilders.remove(renderType);
            MeshData mesh = builder == null ? null : builder.build();
            if (mesh != null) {
                renderType.draw(mesh);
            }
            if (renderType.equals(lastSharedType)) {
                lastSharedType = null;
            }
        }
    }
}
