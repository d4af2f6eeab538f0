package dev.garbelio.sky;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;

/**
 * The eclipse layer: the dark moon core and corona quad drawn during a
 * solar eclipse, plus shader swaps for the vanilla sun and moon draws.
 */
public final class EclipseRenderer {
    private EclipseRenderer() {}

    /**
     * The corona quad's half-size in sun-disc units. The drawn half-size is
     * {@code CORONA_EXTENT × 7.5}.
     */
    private static final float CORONA_EXTENT = 7F;

    /**
     * Draws the dark moon core (during totality) and the corona quad over the
     * sun while a solar eclipse has totality or a diamond ring showing.
     */
    public static void render(SkyState st) {
        Eclipses.State e = st.eclipse;
        // Partial phases without a diamond ring draw nothing.
        if (!e.solar() || (e.totality <= 0F && e.diamondStrength <= 0F)) return;

        float core = Eclipses.SUN_CORE;
        ShaderInstance body = SkyShaders.body;
        // Dark core, drawn with normal blending before the additive corona.
        if (e.totality > 0.002F && body != null) {
            RenderSystem.defaultBlendFunc();
            // Kind 5 selects the dark-core shading in the body shader. The deep-sky kinds use
            // 10–17.
            body.safeGetUniform("Kind").set(5);
            // Pixel count across the core when pixel glow is active, otherwise 0.
            float corePixels = Math.max(4F, Math.round(2F * (e.rho() * core) / PixelGlow.ECLIPSE_PIXEL));
            body.safeGetUniform("Params").set(PixelGlow.active(st) ? corePixels : 0f, 0f, 0f, 0f);
            body.safeGetUniform("Extent").set(1f);
            RenderSystem.setShader(() -> body);
            RenderSystem.setShaderColor(1f, 1f, 1f, e.totality * 0.96f);
            float cx = e.offU * core, cz = e.offV * core;
            float h = e.rho() * core;
            BufferBuilder blob = Tesselator.getInstance().begin(
                    VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
            // This uses the same y = 100 plane as the corona. The core is offset by offU/offV in
            // sun-core units.
            blob.addVertex(st.celestial, cx - h, 100F, cz - h).setUv(-1F, -1F);
            blob.addVertex(st.celestial, cx + h, 100F, cz - h).setUv(1F, -1F);
            blob.addVertex(st.celestial, cx + h, 100F, cz + h).setUv(1F, 1F);
            blob.addVertex(st.celestial, cx - h, 100F, cz + h).setUv(-1F, 1F);
            BufferUploader.drawWithShader(blob.buildOrThrow());
            // Additive colour for the corona follows only when the core was drawn. Otherwise the
            // corona uses whatever blend the caller set.
            RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
                    GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        }

        ShaderInstance shader = SkyShaders.corona;
        if (shader == null) return;

        float ext = CORONA_EXTENT * core;
        shader.safeGetUniform("Moon").set(e.offU, e.offV, e.rho());
        shader.safeGetUniform("Diamond").set(e.diamondU, e.diamondV, e.diamondStrength * 1.3F);
        shader.safeGetUniform("Totality").set(e.totality);
        // Wraps every 1000 seconds, so the float keeps millisecond precision. The animation jumps
        // once at each wrap.
        shader.safeGetUniform("Time").set((float) (System.currentTimeMillis() % 1_000_000L / 1000.0));
        shader.safeGetUniform("Extent").set(CORONA_EXTENT);
        shader.safeGetUniform("Pixel").set(PixelGlow.active(st) ? 0.0625F : 0F);
        shader.safeGetUniform("Shades").set(PixelGlow.SHADES);
        shader.safeGetUniform("Dither").set(PixelGlow.dither());
        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        BufferBuilder bb = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        bb.addVertex(st.celestial, -ext, 100F, -ext).setUv(-1F, -1F);
        bb.addVertex(st.celestial,  ext, 100F, -ext).setUv( 1F, -1F);
        bb.addVertex(st.celestial,  ext, 100F,  ext).setUv( 1F,  1F);
        bb.addVertex(st.celestial, -ext, 100F,  ext).setUv(-1F,  1F);
        BufferUploader.drawWithShader(bb.buildOrThrow());
    }

    /**
     * Mixin seam for the sun draw: during a solar eclipse with the eclipse
     * shader loaded, swap it in for that one draw; otherwise draw untouched.
     */
    public static void wrapSun(MeshData mesh, Operation<Void> original) {
        SkyState st = SkyRenderer.current();
        ShaderInstance shader = SkyShaders.eclipseSun;
        if (st == null || shader == null || !st.eclipse.solar()) {
            original.call(mesh);
            return;
        }
        Eclipses.State e = st.eclipse;
        // The moon rectangle is in the sun texture's UV space, centred at 0.5. offU = 1 puts its
        // centre at u = 0.625.
        float scale = 0.125F;
        float half = e.rho() * scale;
        shader.safeGetUniform("MoonRect").set(
                0.5F + e.offU * scale, 0.5F + e.offV * scale, half, half);
        shader.safeGetUniform("Light").set(e.light);
        RenderSystem.setShader(() -> shader);
        original.call(mesh);
        // Reset the shader after the single wrapped draw so the swap does not leak into later
        // draws.
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
    }

    /**
     * Mixin seam for the moon draw: during a lunar eclipse with penumbral
     * shadow, shade the current phase cell with the Earth's shadow;
     * otherwise draw untouched.
     */
    public static void wrapMoon(MeshData mesh, Operation<Void> original) {
        SkyState st = SkyRenderer.current();
        ShaderInstance shader = SkyShaders.eclipseMoon;
        if (st == null || shader == null || !st.eclipse.lunar() || st.eclipse.penumbral <= 0F) {
            original.call(mesh);
            return;
        }
        Eclipses.State e = st.eclipse;
        int phase = st.level.getMoonPhase();
        // Phases sit in a 4×2 grid. Phase 5 gives column 1, row 1, so CellUV is (0.25, 0.5, 0.25,
        // 0.5).
        int column = phase % 4, row = (phase / 4) % 2;
        shader.safeGetUniform("CellUV").set(column / 4f, row / 2f, 1f / 4f, 1f / 2f);
        shader.safeGetUniform("Shadow").set(e.offU, e.offV, Eclipses.UMBRA, Eclipses.PENUMBRA);
        shader.safeGetUniform("UmbraColor").set(0.34f, 0.115f, 0.045f);
        shader.safeGetUniform("Depth").set(1.0f);
        RenderSystem.setShader(() -> shader);
        original.call(mesh);
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
    }

    /** The corona shader, or null when it is not loaded. */
    @Nullable
    static ShaderInstance coronaShader() {
        return SkyShaders.corona;
    }
}
