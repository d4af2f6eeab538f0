// Stand-in for Minecraft 1.21.1 (Mojang names): the GUI drawing context; fills and texts are recorded in the FrameLog, not rasterised.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.FrameLog;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.*;
import net.minecraft.network.chat.Component;
import org.joml.Vector3f;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }

    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }

    public PoseStack pose() { return pose; }

    /** Draws the batched buffers now. */
    public void flush() { bufferSource.endBatch(); }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        // Coordinates and colour are ignored: one four-vertex draw is recorded, while the game
        // writes the coloured quad into the GUI buffer.
        FrameLog.recordDraw(GameRenderer.getPositionColorShader(), VertexFormat.Mode.QUADS, 4, "GuiGraphics");
    }

    public void fill(RenderType renderType, int minX, int minY, int maxX, int maxY, int color) { fill(minX, minY, maxX, maxY, color); }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) { fill(x1, y1, x2, y2, colorFrom); }

    public void drawCenteredString(Font font, String text, int x, int y, int color) { drawString(font, text, x - font.width(text) / 2, y, color); }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawCenteredString(font, text.getString(), x, y, color); }

    public int drawString(Font font, @Nullable String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    /** Records the text where the pose puts it; returns the x after it. */
    public int drawString(Font font, @Nullable String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        // Empty text returns x here; the game still adds one for the shadow.
        if (text.isEmpty()) return x;
        // No glyph quads are written here; the game draws through Font.drawInBatch, shadow
        // included.
        Vector3f at = pose.last().pose().transformPosition(x, y, 0.0F, new Vector3f());
        // Font.adjustColor: a colour with (almost) no alpha is drawn opaque.
        FrameLog.recordText(text, at.x, at.y, (color & 0xFC000000) == 0 ? color | 0xFF000000 : color, false);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    /** A tooltip box beside the mouse (flipped left at the right edge), one line under another. */
    public void renderComponentTooltip(Font font, List<Component> tooltips, int mouseX, int mouseY) {
        int width = tooltips.stream().mapToInt(line -> font.width(line.getString())).max().orElse(0);
        int height = tooltips.size() == 1 ? 8 : 10 + (tooltips.size() - 1) * 10;
        int x = mouseX + 12;
        int y = Math.min(mouseY - 12, guiHeight() - height - 3);
        if (x + width > guiWidth()) x = Math.max(4, mouseX - 16 - width);
        pose.pushPose();
        pose.translate(0.0F, 0.0F, 400.0F);
        fill(x - 3, y - 3, x + width + 3, y + height + 3, 0xF0100010);
        for (int i = 0; i < tooltips.size(); i++) {
            drawString(font, tooltips.get(i).getString(), x, y, 0xFFFFFFFF);
            y += i == 0 ? 12 : 10;
        }
        pose.popPose();
    }
}
