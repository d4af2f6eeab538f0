/*
 * Draws the observing overlay in place of the crosshair. A dark ring masks everything outside a
 * circle whose radius is 0.47 of the shorter GUI side. A thin cross reticle sits at the centre
 * with a gap around it. When the config allows, text lines read from TelescopeView show zoom,
 * target, place and sky event. This class holds no state of its own. The sun flash is drawn last
 * so it covers everything else, and it can also be drawn alone after observing has ended.
 */
package dev.garbelio.telescope;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.garbelio.core.GarbelioConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * The telescope overlay: vignette, reticle and info block.
 * Drawn in place of the crosshair while observing.
 */
public final class TelescopeHud {

    /**
     * ARGB colours: the reticle's alpha of 0x66 keeps the cross translucent over the sky, while
     * both text colours are fully opaque.
     */
    private static final int RETICLE = 0x66FFE8D6;
    private static final int TEXT = 0xFFE8E0D0;
    private static final int DIM = 0xFFA09888;

    private TelescopeHud() {}

    public static void render(GuiGraphics g, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        int w = g.guiWidth();
        int h = g.guiHeight();
        int cx = w / 2;
        int cy = h / 2;
        // Lens radius: on a 480x270 GUI the shorter side is 270, giving a clear circle of about
        // 126.9 units around the centre.
        float radius = Math.min(w, h) * 0.47f;

        // Flush queued GUI draws before the vignette is drawn directly.
        g.flush();
        // The reticle and text are drawn after the vignette so they land on top of the dark ring
        // rather than under it.
        vignette(g, cx, cy, radius, w, h);

        // Minimal reticle.
        int gap = 9;
        // Arm length scales with the lens but never drops below 20; at radius 126.9 it is (int)
        // 35.5 = 35.
        int len = Math.max(20, (int) (radius * 0.28f));
        // Each arm is one unit thick and starts gap units from the centre pixel on each side, so
        // the centre dot drawn last stands alone inside an empty ring.
        g.fill(cx - gap - len, cy, cx - gap, cy + 1, RETICLE);
        g.fill(cx + gap + 1, cy, cx + gap + 1 + len, cy + 1, RETICLE);
        g.fill(cx, cy - gap - len, cx + 1, cy - gap, RETICLE);
        g.fill(cx, cy + gap + 1, cx + 1, cy + gap + 1 + len, RETICLE);
        g.fill(cx, cy, cx + 1, cy + 1, RETICLE);

        if (GarbelioConfig.telescopeHud()) {
            // Info block at the bottom edge of the field of view.
            String zoom = String.format("x%.1f", TelescopeView.zoom(partialTick));
            // The text block stacks upward from here: zoom at bottom, place 13 units above it,
            // target 24 units above it, all just inside the lower lens edge.
            int bottom = (int) (cy + radius) - 12;

            // Zoom is interpolated with the partial tick, so a value of 4.0 reads "x4.0".
            g.drawCenteredString(font, zoom, cx, bottom, TEXT);
            String target = TelescopeView.targetLine();
            // An empty line leaves its slot blank instead of moving the other lines.
            if (!target.isEmpty()) {
                g.drawCenteredString(font, target, cx, bottom - 24, TEXT);
            }
            String place = TelescopeView.placeLine();
            if (!place.isEmpty()) {
                g.drawCenteredString(font, place, cx, bottom - 13, DIM);
            }

            String event = TelescopeView.eventLine();
            if (!event.isEmpty()) {
                // The event line sits 8 units inside the top edge of the lens circle.
                g.drawCenteredString(font, event, cx, (int) (cy - radius) + 8, DIM);
            }

            String hint = TelescopeView.constellations()
                    ? "constellations on  (K)"
                    : "scroll: zoom   K: constellations";
            // The hint is left-aligned in the bottom-left screen corner, outside the lens, with no
            // drop shadow.
            g.drawString(font, hint, 6, h - 12, DIM, false);
        }
        // The flash is drawn whether or not the info block is enabled.
        renderFlash(g, partialTick);
    }

    /**
     * Full-screen flash after looking at the sun, fading out over 30 ticks.
     */
    public static void renderFlash(GuiGraphics g, float partialTick) {
        // This value counts down from 30 in TelescopeView.clientTick; zero or below means no
        // flash.
        int ticks = TelescopeView.flashTicks();
        if (ticks <= 0) {
            return;
        }
        // Sub-tick fade: with 15 ticks left and partialTick 0.5, fade is 14.5 / 30 = 0.483, and
        // squaring gives alpha (int) 59.5 = 59. With 30 ticks left at partialTick 0, alpha is 255.
        float fade = Mth.clamp((ticks - partialTick) / 30f, 0f, 1f);
        int alpha = (int) (fade * fade * 255);
        // The computed alpha fills the top byte over a near-white RGB.
        g.fill(0, 0, g.guiWidth(), g.guiHeight(), (alpha << 24) | 0xFFFFF4);
    }

    /**
     * Dark vignette: transparent inside the lens radius, fading to opaque just
     * outside it, and opaque out to the screen corners.
     */
    private static void vignette(GuiGraphics g, int cx, int cy, float r, int w, int h) {
        // The soft rim band is 4.5% of the radius wide, about 5.7 units at radius 126.9.
        float soft = r * 1.045f;
        // The full diagonal is twice the centre-to-corner distance, so the outer quads always
        // reach past every screen edge.
        float far = (float) Math.hypot(w, h);
        // 72 segments make 5-degree slices.
        int segments = 72;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The position-colour shader matches the untextured vertex format below.
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        // Using the current pose keeps the vignette under any transform already applied to the
        // GuiGraphics.
        Matrix4f m = g.pose().last().pose();
        BufferBuilder bb = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        // Each slice emits two quads in winding order: a band fading from alpha 0 at r to 1 at
        // soft, then an opaque quad from soft out to far.
        for (int i = 0; i < segments; i++) {
            float a0 = (float) (2 * Math.PI * i / segments);
            float a1 = (float) (2 * Math.PI * (i + 1) / segments);
            float c0 = Mth.cos(a0), s0 = Mth.sin(a0);
            float c1 = Mth.cos(a1), s1 = Mth.sin(a1);
            // rim band (transparent -> opaque going outward)
            bb.addVertex(m, cx + r * c0, cy + r * s0, 0).setColor(0.01f, 0.01f, 0.015f, 0.0f);
            bb.addVertex(m, cx + r * c1, cy + r * s1, 0).setColor(0.01f, 0.01f, 0.015f, 0.0f);
            bb.addVertex(m, cx + soft * c1, cy + soft * s1, 0).setColor(0.01f, 0.01f, 0.015f, 1.0f);
            bb.addVertex(m, cx + soft * c0, cy + soft * s0, 0).setColor(0.01f, 0.01f, 0.015f, 1.0f);
            // black outward to the corners
            bb.addVertex(m, cx + soft * c0, cy + soft * s0, 0).setColor(0.01f, 0.01f, 0.015f, 1.0f);
            bb.addVertex(m, cx + soft * c1, cy + soft * s1, 0).setColor(0.01f, 0.01f, 0.015f, 1.0f);
            bb.addVertex(m, cx + far * c1, cy + far * s1, 0).setColor(0.01f, 0.01f, 0.015f, 1.0f);
            bb.addVertex(m, cx + far * c0, cy + far * s0, 0).setColor(0.01f, 0.01f, 0.015f, 1.0f);
        }
        // The whole ring is uploaded as one buffer, and blending is turned off again so later GUI
        // draws start from the usual state.
        BufferUploader.drawWithShader(bb.buildOrThrow());
        RenderSystem.disableBlend();
    }
}
