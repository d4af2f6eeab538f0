// Host stand-in: the record of the last rendered frame (draws, texts, buffer-source batch positions); nothing is
// rasterised, so this is what the renderer leaves behind.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.*;

import net.minecraft.client.renderer.ShaderInstance;

public final class FrameLog {
    private static List<Draw> draws = new ArrayList<>(), lastDraws = List.of();
    private static List<Text> texts = new ArrayList<>(), lastTexts = List.of();
    private static Map<String, List<float[]>> batches = new HashMap<>(), lastBatches = Map.of();

    /** One draw call; {@code color} is the shader colour and {@code uniforms} the shader's own uniform values. */
    public record Draw(String shader, String mode, int vertices, String via, float[] color, Map<String, String> uniforms) {
    }

    /** One string drawn; x, y after the pose transform; {@code world} for text drawn into the level. */
    public record Text(String text, float x, float y, int color, boolean world) {
    }

    public static synchronized void beginFrame() {
        draws = new ArrayList<>();
        texts = new ArrayList<>();
        batches = new HashMap<>();
    }

    public static synchronized void endFrame() {
        lastDraws = List.copyOf(draws);
        lastTexts = List.copyOf(texts);
        lastBatches = Map.copyOf(batches);
    }

    public static synchronized List<Draw> draws() {
        return lastDraws;
    }

    public static synchronized List<Text> texts() {
        return lastTexts;
    }

    /** Positions ({x, y, z} per vertex) drawn in the last finished frame through batches of this RenderType. */
    public static synchronized List<float[]> batchVertices(String renderTypeName) {
        return lastBatches.getOrDefault(renderTypeName, List.of());
    }

    public static synchronized void recordDraw(ShaderInstance shader, VertexFormat.Mode mode, int vertices, String via) {
        draws.add(new Draw(shader.getName(), mode.name(), vertices, via, RenderSystem.getShaderColor().clone(),
                shader.uniformValues()));
    }

    public static synchronized void recordText(String text, float x, float y, int color, boolean world) {
        texts.add(new Text(text, x, y, color, world));
    }

    /** Keeps a buffer-source batch's positions (x, y, z per vertex) for {@link #batchVertices}. */
    public static synchronized void recordBatch(String renderTypeName, float[] positions) {
        List<float[]> list = batches.computeIfAbsent(renderTypeName, k -> new ArrayList<>());
        for (int i = 0; i + 2 < positions.length; i += 3) {
            list.add(new float[] {positions[i], positions[i + 1], positions[i + 2]});
        }
    }
}
