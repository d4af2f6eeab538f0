package dev.garbelio.sky;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.garbelio.compat.IrisCompat;
import dev.garbelio.core.GarbelioConfig;
import dev.garbelio.telescope.TelescopeView;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;

import org.joml.Matrix4f;

/**
 * Entry point of Garbelio's sky rendering.
 *
 * <p>{@link #renderDome} draws the day-sky dome, {@link #replacesVanillaStars} and
 * {@link #hidesVanillaSunrise} tell the vanilla sky pass what to leave out, and
 * {@link #renderCelestials} draws the galaxy, deep-sky objects, constellations, stars and the
 * sun, moon and eclipse overlays, then restores the render state vanilla expects afterwards.
 */
public final class SkyRenderer {

    private SkyRenderer() {
    }

    /**
     * Static, so it survives world changes; onLevelUnload leaves it as it is.
     */
    private static boolean starMap;
    @Nullable
    private static SkyState current;

    /** Flips the star map view. */
    public static void toggleStarMap() {
        starMap = !starMap;
    }

    public static boolean starMap() {
        return starMap;
    }

    /** The state of the last celestial pass, or {@code null} when none is active. */
    @Nullable
    public static SkyState current() {
        return current;
    }

    /**
     * Whether Garbelio should take over this world's sky at all: feature enabled, no shader pack
     * in use (if configured to stand down), a dimension with sky light and a normal sky type, and
     * the dimension not denied in the config.
     */
    public static boolean active(ClientLevel level) {
        if (!GarbelioConfig.enabled()) {
            return false;
        }
        if (GarbelioConfig.standDownUnderShaders() && IrisCompat.isShaderPackInUse()) {
            return false;
        }
        if (!level.dimensionType().hasSkyLight()) {
            return false;
        }
        // Only normal skies are taken over; other sky types are left to vanilla.
        if (level.effects().skyType() != DimensionSpecialEffects.SkyType.NORMAL) {
            return false;
        }
        return !GarbelioConfig.isDimensionDenied(level.dimension().location());
    }

    /**
     * Whether vanilla's star dome should be suppressed this frame: active here and the catalogue
     * plus the star shader have actually loaded (so a failed load never leaves the sky starless).
     */
    public static boolean replacesVanillaStars(ClientLevel level) {
        return GarbelioConfig.starsEnabled() && active(level) && SkyAssets.catalogue() != null && SkyShaders.stars != null;
    }

    /**
     * Whether vanilla should not draw its own sunrise band this frame: Garbelio paints the day sky
     * and the player has not asked to keep vanilla's sunrise.
     */
    public static boolean hidesVanillaSunrise(ClientLevel level) {
        return GarbelioConfig.daySky() && !GarbelioConfig.vanillaSunrise() && active(level);
    }

    /**
     * Draws Garbelio's day-sky dome when the day sky is enabled and Garbelio is active here.
     */
    public static void renderDome(ClientLevel level, Matrix4f frustum, Matrix4f projection, float partialTick, Camera camera, Runnable skyFogSetup) {
        // Cleared first so a frame where the dome is skipped never exposes an earlier frame's
        // state. renderCelestials sets it again when it runs.
        current = null;
        if (!GarbelioConfig.daySky() || !active(level)) {
            return;
        }
        SkyDome.render(SkyState.of(level, partialTick, frustum, projection, camera), skyFogSetup);
    }

    /**
     * Draws Garbelio's celestial pass for this frame, then restores the blend, shader, colour,
     * depth mask and fog state for the rest of the vanilla sky pass.
     */
    public static void renderCelestials(ClientLevel level, Matrix4f frustum, Matrix4f projection, float partialTick, Camera camera, Runnable skyFogSetup) {
        if (!active(level)) {
            // Cleared here as well, so callers of current() see null whenever Garbelio stands down
            // for this level.
            current = null;
            return;
        }
        // Starts loading the catalogue if it has not been requested yet.
        SkyAssets.ensureLoading();
        SkyState st = SkyState.of(level, partialTick, frustum, projection, camera);
        current = st;
        // Celestial layers draw without fog. skyFogSetup puts the fog back at the end.
        FogRenderer.setupNoFog();
        // The sky quads are drawn from inside, so back faces must not be culled. Culling is
        // re-enabled before returning.
        RenderSystem.disableCull();
        // The star map and the telescope's constellation mode show the figures in full.
        boolean figures = starMap || st.telescope && TelescopeView.constellations();
        // Below this visibility the whole star-related block is skipped. Falling stars, sun glow,
        // moon and eclipse below still draw.
        if (st.starVis > 0.002F) {
            if (GarbelioConfig.galaxyEnabled()) {
                Galaxy.render(st);
            }
            // Deep-sky objects fade in as the telescope zooms in.
            float reveal = st.telescope ? SkyMath.smoothstep(1.5F, 8.0F, st.zoom) : 0.0F;
            DeepSky.render(st, reveal);
            // The catalogue is null until loading finishes, so lines, stars and labels wait for it
            // while galaxy and deep-sky objects already draw.
            if (GarbelioConfig.starsEnabled() && SkyAssets.catalogue() != null) {
                // Outside the figures view the lines fade in with the limiting magnitude.
                float lineFade = figures ? 1f : SkyMath.smoothstep(2.6f, 4.4f, st.conditions.magLimit);
                // Example in the figures view: 0.55 x brightness 1.0 x starVis 0.4 x fade 1 =
                // 0.22. starVis can exceed 1, hence the min.
                float lineAlpha = (figures ? 0.55f : Constellations.lineAlpha(GarbelioConfig.lines()))
                    * GarbelioConfig.lineBrightness()
                    * Math.min(1f, st.starVis)
                    * lineFade;
                if (lineAlpha > 0f) Constellations.renderLines(st, lineAlpha, figures ? 2f : 1.5f);
                StarField.render(st);
                // Must come after StarField.render, which produces the positions the discs read.
                if (st.telescope && StarField.lastPositions() != null) PlanetDiscs.render(st, StarField.lastPositions());
                if (figures || GarbelioConfig.names()) {
                    // Labels use the default blend; the additive blend is restored afterwards.
                    RenderSystem.defaultBlendFunc();
                    Constellations.renderLabels(st, (figures ? 0.95f : 0.55f) * Math.min(1f, st.starVis));
                    // Back to the additive blend (SRC_ALPHA, ONE) the star layers use.
                    RenderSystem.blendFuncSeparate(
                        GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
                        GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
                }
            }
        }
        FallingStars.render(st);
        SunGlow.render(st);
        PixelGlow.moon(st);
        EclipseRenderer.render(st);
        // Restore the state the vanilla sky pass continues with.
        RenderSystem.enableCull();
        RenderSystem.enableBlend();
        // Leaves vanilla's sky pass in the same additive blend.
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
            GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        // Alpha fades with rain, e.g. rain 0.25 gives 0.75.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F - st.rain);
        RenderSystem.depthMask(false);
        // Last, so the fog the rest of the sky pass relies on is active again.
        skyFogSetup.run();
    }

    /** Frees the per-world buffers; call when leaving a level. */
    public static void onLevelUnload() {
        // Also drops the frame state so nothing from the old level is read afterwards.
        current = null;
        StarField.close();
        Constellations.close();
        Galaxy.close();
        SunGlow.close();
        FallingStars.close();
        Eclipses.clearForce();
    }
}
