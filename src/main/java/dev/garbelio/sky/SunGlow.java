package dev.garbelio.sky;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.garbelio.core.GarbelioConfig;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * The sun's halo: a bright corona close around the disc and a broad, faint haze,
 * both warmer near the horizon. Two ring discs on the celestial sphere.
 */
public final class SunGlow {

    private SunGlow() {
    }

    /**
     * Ring 0 is the inner disc out to max(rCore, 1). The other nine rings split the span to rOuter
     * evenly.
     */
    private static final int RINGS = 10;
    private static final int SEGMENTS = 40;

    private static final Vector3f CORONA_LOW = new Vector3f(1.0F, 0.45F, 0.15F);
    private static final Vector3f CORONA_HIGH = new Vector3f(1.0F, 0.94F, 0.82F);
    private static final Vector3f HAZE_LOW = new Vector3f(1.0F, 0.58F, 0.30F);
    private static final Vector3f HAZE_HIGH = new Vector3f(1.0F, 0.97F, 0.90F);

    private static final float CORONA_ALPHA = 0.22F;
    private static final float HAZE_ALPHA = 0.06F;

    private static @Nullable VertexBuffer corona;
    private static @Nullable VertexBuffer haze;
    private static @Nullable GarbelioConfig.SkyStyle builtStyle;

    public static void render(SkyState st) {
        float strength = GarbelioConfig.sunGlow();
        if (strength <= 0F) {
            return;
        }

        // An eclipse dims the glow along with the light.
        float eclipse = (float) Math.pow(st.eclipse.light, 0.75);
        // Fades in as the sun rises from -0.10 to 0.05 altitude. Full rain removes it.
        float vis = SkyMath.smoothstep(-0.10F, 0.05F, st.sunAlt)
                * (1F - st.rain) * strength * eclipse;
        // Below one 8-bit colour step the glow is invisible, so the draw is skipped.
        if (vis < 1F / 255F) {
            return;
        }

        // 0 at the horizon, 1 from sunAlt 0.35 up.
        float high = SkyMath.smoothstep(0F, 0.35F, st.sunAlt);
        // Ranges from 0.6 to 1.5 as haze goes from 0 to 1.
        float hazeDay = 0.6F + 0.9F * st.conditions.haze;

        // Pixel styles draw the glow through PixelGlow instead.
        if (PixelGlow.active(st)) {
            // Same radii as ensureBuilt(), so the pixel and mesh paths cover the same area.
            PixelGlow.sun(st, 0, 13F, 52F, new Vector3f(CORONA_LOW).lerp(CORONA_HIGH, high),
                    CORONA_ALPHA * vis * (0.85F + 0.3F * st.conditions.haze));
            PixelGlow.sun(st, 1, 0F, 125F, new Vector3f(HAZE_LOW).lerp(HAZE_HIGH, high),
                    HAZE_ALPHA * vis * hazeDay);
            return;
        }

        ensureBuilt(st.style);

        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        // Corona: deep orange near the horizon, warm cream overhead.
        var c = new Vector3f(CORONA_LOW).lerp(CORONA_HIGH, high);
        // The mesh's vertex colour is white, so this colour tints it. One static mesh then serves
        // every altitude and tint.
        RenderSystem.setShaderColor(c.x, c.y, c.z,
                Math.min(1F, CORONA_ALPHA * vis * (0.85F + 0.3F * st.conditions.haze)));
        corona.bind();
        corona.drawWithShader(st.celestial, st.projection, GameRenderer.getPositionColorShader());

        // Haze: broad and faint, keeps the low sky bright near the sun.
        var h = new Vector3f(HAZE_LOW).lerp(HAZE_HIGH, high);
        RenderSystem.setShaderColor(h.x, h.y, h.z, Math.min(1F, HAZE_ALPHA * vis * hazeDay));
        haze.bind();
        haze.drawWithShader(st.celestial, st.projection, GameRenderer.getPositionColorShader());

        VertexBuffer.unbind();
    }

    /**
     * corona and haze are always built together, so checking corona covers both.
     */
    private static void ensureBuilt(GarbelioConfig.SkyStyle style) {
        if (corona != null && builtStyle == style) {
            return;
        }
        close();
        boolean square = style.crisp();
        corona = new VertexBuffer(VertexBuffer.Usage.STATIC);
        corona.bind();
        corona.upload(buildDisc(13F, 52F, false, square));
        haze = new VertexBuffer(VertexBuffer.Usage.STATIC);
        haze.bind();
        haze.upload(buildDisc(0F, 125F, true, square));
        VertexBuffer.unbind();
        builtStyle = style;
    }

    /**
     * A disc of concentric quad rings whose alpha falls off with radius per
     * {@link #alphaAt}.
     *
     * @param square shape the rings as a superellipse ({@code m=4}) instead of a circle
     */
    private static MeshData buildDisc(float rCore, float rOuter, boolean soft, boolean square) {
        var bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        for (int ring = 0; ring < RINGS; ring++) {
            // The 1-unit minimum gives the haze (rCore 0) a non-degenerate first ring. For the
            // corona, rings step from 13 to 52 by about 4.33.
            float ra = ring == 0 ? 0F : Mth.lerp((ring - 1) / (float) (RINGS - 1), Math.max(rCore, 1F), rOuter);
            float rb = ring == 0 ? Math.max(rCore, 1F) : Mth.lerp(ring / (float) (RINGS - 1), Math.max(rCore, 1F), rOuter);
            // Ring 0's inner radius is 0, so its quads collapse to triangles at the centre.
            float aa = alphaAt(ra, rCore, rOuter, soft);
            float ab = alphaAt(rb, rCore, rOuter, soft);
            for (int seg = 0; seg < SEGMENTS; seg++) {
                float t0 = (float) (2 * Math.PI * seg / SEGMENTS);
                float t1 = (float) (2 * Math.PI * (seg + 1) / SEGMENTS);
                // At 45° the factor is 1 / 0.5^0.25 ≈ 1.19, pushing the diagonals out. On the axes
                // it is 1.
                float s0 = square ? squircle(t0) : 1F;
                float s1 = square ? squircle(t1) : 1F;
                vertex(bb, ra * s0 * Mth.cos(t0), ra * s0 * Mth.sin(t0), aa);
                vertex(bb, rb * s0 * Mth.cos(t0), rb * s0 * Mth.sin(t0), ab);
                vertex(bb, rb * s1 * Mth.cos(t1), rb * s1 * Mth.sin(t1), ab);
                vertex(bb, ra * s1 * Mth.cos(t1), ra * s1 * Mth.sin(t1), aa);
            }
        }
        return bb.buildOrThrow();
    }

    /**
     * Scales a unit-circle point at angle {@code θ} onto the superellipse
     * {@code |x|⁴ + |y|⁴ = 1}.
     */
    private static float squircle(float theta) {
        float c = Mth.cos(theta);
        float s = Mth.sin(theta);
        return (float) (1.0 / Math.pow(c * c * c * c + s * s * s * s, 0.25));
    }

    /**
     * Alpha at a radius. Soft is a Gaussian-like falloff to the rim with no core;
     * otherwise a Gaussian core around the disc times a long tail to the rim.
     */
    private static float alphaAt(float r, float rCore, float rOuter, boolean soft) {
        // u is 0 at rCore and 1 at rOuter. rOuter must exceed rCore.
        float u = Mth.clamp((r - rCore) / (rOuter - rCore), 0F, 1F);
        if (soft) {
            // At u = 0.5 this gives about 0.325 × 0.5 ≈ 0.16, reaching 0 at the rim.
            return (float) Math.exp(-u * u * 4.5) * (1F - u);
        }
        // A Gaussian with σ = rCore: 1 at the centre, about 0.61 at rCore. This needs rCore > 0,
        // which only the non-soft corona uses.
        float core = (float) Math.exp(-(r * r) / (2F * rCore * rCore));
        return core * (float) Math.pow(1F - u, 1.3);
    }

    private static void vertex(BufferBuilder bb, float x, float z, float a) {
        // The disc lies on the plane y = 100 around +Y. A 52 radius spans about 27.5°; 125 spans
        // about 51°.
        bb.addVertex(x, 100F, z).setColor(1F, 1F, 1F, a);
    }

    public static void close() {
        if (corona != null) {
            corona.close();
            corona = null;
        }
        if (haze != null) {
            haze.close();
            haze = null;
        }
        // Cleared so the next render rebuilds for whatever style is active.
        builtStyle = null;
    }
}
