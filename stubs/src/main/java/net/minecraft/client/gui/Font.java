// Stand-in for Minecraft 1.21.1 (Mojang names): the default font's metrics (vanilla glyph advances for ASCII);
// drawInBatch writes one quad per glyph into the text render type and records the string (FrameLog).
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.FrameLog;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    private static final ResourceLocation FONT_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "default/0");
    public final int lineHeight = 9;

    /** Advance of one character in the default font, in gui pixels. */
    private static int advance(int c) {
        return switch (c) {
            case 'i', '!', '.', ',', ':', ';', '|', '\'' -> 2;
            case 'l', '`' -> 3;
            case 't', 'I', '[', ']', '"', '(', ')', ' ' -> 4;
            case 'f', 'k', '<', '>', '{', '}' -> 5;
            case '@', '~' -> 7;
            default -> 6;
        };
    }

    public int width(String text) {
        // Section-sign format codes count as glyphs here; the game skips them.
        return text == null ? 0 : text.codePoints().map(Font::advance).sum();
    }

    /**
     * backgroundColor is ignored here; the game fills a box behind the text when it is nonzero.
     */
    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor,
                           int packedLightCoords) {
        color = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        Vector3f at = pose.transformPosition(x, y, 0.0F, new Vector3f());
        FrameLog.recordText(text, at.x, at.y, color, true);
        VertexConsumer out = bufferSource.getBuffer(displayMode == DisplayMode.SEE_THROUGH
                ? RenderType.textSeeThrough(FONT_TEXTURE) : RenderType.text(FONT_TEXTURE));
        Matrix4f matrix = new Matrix4f(pose);
        if (dropShadow) {
            renderText(text, x + 1.0F, y + 1.0F, (color & 0xFCFCFC) >> 2 | color & 0xFF000000, pose, out, packedLightCoords);
            matrix.translate(0.0F, 0.0F, 0.03F);
        }
        return (int) renderText(text, x, y, color, matrix, out, packedLightCoords) + (dropShadow ? 1 : 0);
    }

    private static float renderText(String text, float x, float y, int color, Matrix4f matrix, VertexConsumer out, int light) {
        for (int c : text.codePoints().toArray()) {
            float right = x + advance(c) - 1.0F;
            if (c != ' ') {
                // The UVs span the whole texture, not the glyph's cell in the game's atlas.
                out.addVertex(matrix, x, y, 0.0F).setColor(color).setUv(0.0F, 0.0F).setLight(light);
                out.addVertex(matrix, x, y + 8.0F, 0.0F).setColor(color).setUv(0.0F, 1.0F).setLight(light);
                out.addVertex(matrix, right, y + 8.0F, 0.0F).setColor(color).setUv(1.0F, 1.0F).setLight(light);
                out.addVertex(matrix, right, y, 0.0F).setColor(color).setUv(1.0F, 0.0F).setLight(light);
            }
            x += advance(c);
        }
        return x;
    }

    public enum DisplayMode { NORMAL, SEE_THROUGH }
}
