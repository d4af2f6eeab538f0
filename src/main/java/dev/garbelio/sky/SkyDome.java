package dev.garbelio.sky;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.garbelio.core.GarbelioConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * A tessellated sky dome. Each vertex carries a view direction and its colour
 * is shaded per vertex on the CPU; the mesh is rebuilt every frame.
 *
 * <p>The dome fades with the sun's altitude: it owns the day and twilight,
 * and at night it can paint a veil and a blue-night ramp.
 */
public final class SkyDome {

    private static final int RINGS = 16;
    private static final int SEGMENTS = 40;
    private static final float RADIUS = 120f;
    private SkyDome() {}

    // Time-of-day palette.
    private static final Vector3f ORANGE = new Vector3f(1.00f, 0.47f, 0.14f);
    private static final Vector3f PINK = new Vector3f(0.98f, 0.45f, 0.52f);
    private static final Vector3f PURPLE = new Vector3f(0.40f, 0.30f, 0.60f);
    private static final Vector3f BELT = new Vector3f(0.95f, 0.56f, 0.64f);
    private static final Vector3f SHADOW = new Vector3f(0.28f, 0.32f, 0.48f);
    private static final Vector3f DUSK_CAST = new Vector3f(0.30f, 0.28f, 0.52f);
    private static final Vector3f SUN_WARM = new Vector3f(1.00f, 0.92f, 0.78f);
    private static final Vector3f VEIL = new Vector3f(0.16f, 0.19f, 0.27f);

    /**
     * Draw the dome, then run {@code skyFogSetup} so the sky pass's fog
     * state is restored afterwards. Skips entirely when disabled or when
     * nothing would be visible.
     */
    public static void render(SkyState st, Runnable skyFogSetup) {
        final float strength = GarbelioConfig.dayStrength();
        // Every early return in render, including the null-mesh one, also skips skyFogSetup. It
        // runs only after the dome has actually been drawn.
        if (strength <= 0f) return;

        final SkyConditions cond = st.conditions;
        final Frame f = new Frame();
        f.strength = strength;
        f.rain = st.rain;
        f.haze = cond.haze;
        // dayF is 0 with the sun below -0.10 and 1 above 0.22.
        f.dayF = SkyMath.smoothstep(-0.10f, 0.22f, st.sunAlt);
        // The bell peaks at 1 when sunAlt is -0.03 and falls to about 0.37 at -0.16 and at 0.10.
        final float twiRaw = (float) Math.exp(-sq((st.sunAlt + 0.03f) / 0.13f)); // bell around the horizon crossing
        f.twi = twiRaw * GarbelioConfig.twilight() * (1f - st.rain * 0.85f)          // dampened by rain
                * (0.8f + 0.5f * f.haze);                                           // stronger in haze
        // night is zero whenever twiRaw reaches 2/3, so it never overlaps the core of the twilight
        // band. At sunAlt -0.03, night is 0.
        f.night = (1f - f.dayF) * (1f - Math.min(1f, twiRaw * 1.5f)); // below the twilight band

        f.veil = cond.nightVeil * (1f - st.rain * 0.5f);
        f.nightBlue = st.blueNight() ? GarbelioConfig.nightSky() * (1f - st.rain * 0.6f) : 0f;
        // Nothing visible: skip the whole pass.
        if (f.dayF < 0.004f && f.twi < 0.004f && f.night * f.veil < 0.004f && f.night * f.nightBlue < 0.004f) {
            return;
        }

        // twiLum runs from 0.35 with the sun at or below -0.2 up to 1.0 at 0.05 and above.
        f.twiLum = 0.35f + 0.65f * SkyMath.smoothstep(-0.2f, 0.05f, st.sunAlt); // palette dims as the sun sinks

        f.eclTot = st.eclipse.totality;
        f.eclLight = st.eclipse.light;

        // Sun glow strength: follows daylight, weakened by rain, boosted by haze,
        // and dimmed by an eclipse.
        f.mieStrength = GarbelioConfig.sunGlow() * (1f - st.rain * 0.9f) * f.dayF * (0.7f + 0.9f * f.haze)
                * (float) Math.pow(f.eclLight, 0.8);
        // Night veil colour brightens with moonlight.
        final float veilBright = 0.45f + 0.55f * cond.moonlight;
        f.moonlit = cond.moonlight;
        f.veilR = VEIL.x * veilBright;
        f.veilG = VEIL.y * veilBright;
        f.veilB = VEIL.z * veilBright;

        // Tint the fog with the night-blue horizon colour.
        final float fogW = Math.min(1f, f.night * f.nightBlue) * strength;
        // Fog is tinted before the mesh is built because color() overwrites the shared NB array.
        // NB is read here at horizon elevation 0.
        if (fogW > 0.002f) {
            nightBlue(f, 0f, NB);
            TrailerNight.setFog(NB[0], NB[1], NB[2], fogW);
        }

        final Vec3 base = st.level.getSkyColor(st.cameraPos, st.partialTick);
        f.br = (float) base.x;
        f.bg = (float) base.y;
        f.bb = (float) base.z;
        f.lum = 0.2126f * f.br + 0.7152f * f.bg + 0.0722f * f.bb;

        f.sx = st.sunDir.x;
        f.sy = st.sunDir.y;
        f.sz = st.sunDir.z;
        final float hl = (float) Math.sqrt(f.sx * f.sx + f.sz * f.sz); // length of the sun's horizontal part
        // With the sun straight up or down, its horizontal direction is undefined, so +X stands
        // in. cosAz then stays finite and twilight still has a warm side.
        f.hx = hl > 1.0e-4f ? f.sx / hl : 1f;
        f.hz = hl > 1.0e-4f ? f.sz / hl : 0f;

        final MeshData mesh = build(st, f);
        if (mesh == null) return;
        // Fog is off for the dome itself and blending is on for the per-vertex alpha. Culling is
        // off so the quads show whatever their winding looks like from inside.
        FogRenderer.setupNoFog();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        useDomeShader(st);
        // A white shader colour lets the vertex colours through unchanged.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        BufferUploader.drawWithShader(mesh);
        RenderSystem.enableCull();
        // This leaves the shader colour at the base sky colour for whatever the sky pass draws
        // next.
        RenderSystem.setShaderColor(f.br, f.bg, f.bb, 1f);
        skyFogSetup.run();
    }

    /** Selects the dome shader with its grain uniforms, or the plain position-colour
     *  shader when the dome shader isn't loaded. The grain period scales with window height. */
    static void useDomeShader(SkyState st) {
        ShaderInstance dome = SkyShaders.dome;
        if (dome == null) {
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            return;
        }
        int h = Minecraft.getInstance().getWindow().getHeight();
        // Grain is zero whenever st.trailer() is false.
        dome.safeGetUniform("Grain").set(st.trailer() ? GarbelioConfig.skyGrain() : 0f);
        // The period is one grain step per 216 rows of window height, never below 3. A 1080 px
        // window gives 5, 2160 gives 10 and 480 gives 3.
        dome.safeGetUniform("GrainPeriod").set(Math.max(3, Math.round(h / 216f)));
        RenderSystem.setShader(() -> dome);
    }

    /** Everything color() reads per vertex, computed once per frame. */
    private static final class Frame {
        float br, bg, bb, lum;
        float dayF, twi, twiLum, mieStrength;
        float rain, haze, night, veil, veilR, veilG, veilB;
        float sx, sz, sy, hx, hz;
        float strength;
        float eclTot, eclLight;
        float nightBlue; // SkyState.blueNight() flattened to a blend weight
        float moonlit; // conditions.moonlight, for the night-blue blend
    }

    /** Build the dome: RINGS × SEGMENTS quads from the horizon up to the zenith,
     *  positions scaled to RADIUS, colours shaded per vertex. */
    private static MeshData build(SkyState st, Frame f) {
        // 16 rings × 40 segments make 640 quads and 2560 vertices, all recoloured every frame.
        final BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        // One scratch colour is reused for every vertex. vertex() consumes it before the next call
        // overwrites it.
        float[] c = new float[4];
        for (int ring = 0; ring < RINGS; ring++) {
            float e0r = elevation(ring), e1r = elevation(ring + 1);
            for (int s = 0; s < SEGMENTS; s++) {
                // The last segment ends at 2π, the same direction where the first segment starts,
                // which closes the seam.
                float a0 = (float) (2.0 * Math.PI * s / SEGMENTS), a1 = (float) (2.0 * Math.PI * (s + 1) / SEGMENTS);
                vertex(st, f, bb, e0r, a0, c);
                vertex(st, f, bb, e0r, a1, c);
                vertex(st, f, bb, e1r, a1, c);
                vertex(st, f, bb, e1r, a0, c);
            }
        }
        return bb.build();
    }

    /** Elevation 0..π/2, rings packed more densely near the horizon. */
    private static float elevation(int ring) {
        // ring runs 0..RINGS because build() asks for ring + 1, so the top edge reaches π/2
        // exactly. Ring 8 has t = 0.5, and 0.5^1.7 ≈ 0.31 gives 0.48 rad (about 28°) instead of
        // 45°.
        final float t = ring / (float) RINGS;
        return (float) (Math.PI / 2.0 * Math.pow(t, 1.7));
    }

    private static void vertex(SkyState st, Frame f, BufferBuilder bb, float elev, float az, float[] out) {
        final float ce = Mth.cos(elev);
        // MC convention: forward is -Z; az sweeps the horizon.
        final float x = ce * Mth.sin(az), y = Mth.sin(elev), z = -ce * Mth.cos(az);
        color(f, x, y, z, out);
        bb.addVertex(st.frustum, x * RADIUS, y * RADIUS, z * RADIUS).setColor(out[0], out[1], out[2], out[3]);
    }

    private static void color(Frame f, float x, float y, float z, float[] out) {
        // Elevation is never negative here, so the clamp only catches rounding.
        final float e = Mth.clamp(y, 0f, 1f);

        // Base vertical ramp: horizon bright and hazy, zenith deeper; rain flattens it.
        float r = f.br * 0.60f, g = f.bg * 0.76f, b = f.bb * 1.08f;
        r = Mth.lerp(f.rain * 0.9f, r, f.br); g = Mth.lerp(f.rain * 0.9f, g, f.bg); b = Mth.lerp(f.rain * 0.9f, b, f.bb);
        final float hazeL = f.lum * (1.32f + 0.18f * f.haze);                  // brighter with more haze
        final float hr = Mth.lerp(0.72f, f.br, hazeL * 0.98f + 0.02f);
        final float hg = Mth.lerp(0.72f, f.bg, hazeL * 1.00f + 0.02f);
        final float hb = Mth.lerp(0.72f, f.bb, hazeL * 1.04f + 0.04f);
        r = Mth.lerp(f.haze * 0.45f, r, hr); g = Mth.lerp(f.haze * 0.45f, g, hg); b = Mth.lerp(f.haze * 0.45f, b, hb);
        // The exponent below 1 makes the ramp leave the horizon colour quickly. e = 0 gives the
        // pure horizon colour, and with no haze e = 0.25 already gives t ≈ 0.49.
        final float t = (float) Math.pow(e, 0.52 + 0.20 * f.haze);
        r = Mth.lerp(t, hr, r); g = Mth.lerp(t, hg, g); b = Mth.lerp(t, hb, b);

        // Forward-scatter glow around the sun: a broad lobe plus a tight core.
        final float cosSun = Math.max(0f, x * f.sx + y * f.sy + z * f.sz);
        // Looking straight at the sun, mie = 0.16 × mieStrength × (0.4 + lum).
        final float mie = ((float) Math.pow(cosSun, 6.0) * 0.060f + (float) Math.pow(cosSun, 40.0) * 0.100f)
                * f.mieStrength * (0.4f + f.lum);
        r += SUN_WARM.x * mie; g += SUN_WARM.y * mie; b += SUN_WARM.z * mie;

        if (f.twi > 0.002f) {
            final float hl = (float) Math.sqrt(x * x + z * z);
            // At the zenith hl is 0, so cosAz is 0 and side is 0.5, leaving the zenith neither
            // warm nor shadowed.
            final float cosAz = hl > 1.0e-4f ? (x * f.hx + z * f.hz) / hl : 0f;
            final float side = 0.5f + 0.5f * cosAz;
            final float sunSide = (float) Math.pow(side, 2.4) * f.twi; // warm side of twilight

            // Orange at the horizon → pink → purple above, scaled by the twilight light level.
            Vector3f tw = (e < 0.22f) ? lerp(ORANGE, PINK, e / 0.22f) : lerp(PINK, PURPLE, Mth.clamp((e - 0.22f) / 0.33f, 0f, 1f));
            // The warm band decays with elevation and is down to about 37 % at e = 0.24.
            final float w = Mth.clamp(sunSide * (float) Math.exp(-e / 0.24f) * 0.95f, 0f, 1f);
            r = Mth.lerp(w, r, tw.x * f.twiLum); g = Mth.lerp(w, g, tw.y * f.twiLum); b = Mth.lerp(w, b, tw.z * f.twiLum);

            // Dusk cast over the upper sky, growing as daylight fades.
            final float cast = f.twi * 0.40f * (1f - f.dayF) * SkyMath.smoothstep(0.05f, 0.45f, e);
            r = Mth.lerp(cast, r, DUSK_CAST.x * f.twiLum); g = Mth.lerp(cast, g, DUSK_CAST.y * f.twiLum); b = Mth.lerp(cast, b, DUSK_CAST.z * f.twiLum);

            // Shadow-of-the-Earth wedge opposite the sun + the pink Belt of Venus.
            final float anti = (float) Math.pow(0.5f - 0.5f * cosAz, 2.0) * f.twi;
            // The belt peaks at e = 0.16 and drops to about 37 % at 0.075 and at 0.245.
            final float belt = (float) Math.exp(-sq((e - 0.16f) / 0.085f)) * 0.45f * anti;
            // The edges are given in descending order, so the wedge is full at e = 0 and gone by
            // 0.16, beneath the belt.
            final float shadow = SkyMath.smoothstep(0.16f, 0.00f, e) * 0.55f * anti;
            r = Mth.lerp(belt, r, BELT.x * f.twiLum); g = Mth.lerp(belt, g, BELT.y * f.twiLum); b = Mth.lerp(belt, b, BELT.z * f.twiLum);
            r = Mth.lerp(shadow, r, SHADOW.x * f.twiLum); g = Mth.lerp(shadow, g, SHADOW.y * f.twiLum); b = Mth.lerp(shadow, b, SHADOW.z * f.twiLum);
        }

        // Total eclipse: a twilight-coloured ring around the whole horizon plus
        // a dark blue hush over the upper dome.
        if (f.eclTot > 0.002f) {
            final Vector3f tw = (e < 0.22f) ? lerp(ORANGE, PINK, e / 0.22f) : lerp(PINK, PURPLE, Mth.clamp((e - 0.22f) / 0.33f, 0f, 1f));
            // The eclipse ring hugs the horizon and is down to about 37 % of its weight at e =
            // 0.17.
            final float ring = Mth.clamp(f.eclTot * (float) Math.exp(-e / 0.17f) * 0.9f, 0f, 1f);
            r = Mth.lerp(ring, r, tw.x * 0.55f); g = Mth.lerp(ring, g, tw.y * 0.55f); b = Mth.lerp(ring, b, tw.z * 0.55f);
            final float zen = f.eclTot * SkyMath.smoothstep(0.08f, 0.55f, e);
            // The upper dome goes toward a fixed dark blue that does not depend on twiLum.
            r = Mth.lerp(zen, r, 0.09f); g = Mth.lerp(zen, g, 0.12f); b = Mth.lerp(zen, b, 0.21f);
        }

        float nightA = 0f;

        // Night veil: colour fades to the veil tone, opacity thinner toward the zenith.
        float veilA = f.night * f.veil * (1f - 0.45f * e);
        // The colour moves fully to the veil tone by night alone. The veil strength only sets
        // opacity, through veilA.
        r = Mth.lerp(f.night, r, f.veilR);
        g = Mth.lerp(f.night, g, f.veilG);
        b = Mth.lerp(f.night, b, f.veilB);

        // Blue-night ramp over the veil.
        final float blueW = f.night * f.nightBlue;
        if (blueW > 0.002f) {
            nightBlue(f, e, NB);
            final float w = Math.min(1f, blueW);
            r = Mth.lerp(w, r, NB[0]);
            g = Mth.lerp(w, g, NB[1]);
            b = Mth.lerp(w, b, NB[2]);
            // The dome is nearly opaque where the blue-night ramp is at full weight.
            nightA = w * 0.97f;
        }

        // Mostly opaque by day, more translucent at twilight; scaled by the configured strength.
        final float a = Mth.clamp(f.dayF * 0.94f + f.twi * 0.85f + veilA + nightA, 0f, 1f) * f.strength;
        // At the lowest ring (y = 0) this factor is only about 0.011, so the dome's edge dissolves
        // into the horizon.
        final float horiz = SkyMath.smoothstep(-0.01f, 0.15f, y); // fade out at the horizon
        out[0] = Mth.clamp(r, 0f, 1f); out[1] = Mth.clamp(g, 0f, 1f); out[2] = Mth.clamp(b, 0f, 1f); out[3] = a * horiz;
    }

    /**
     * This is shared scratch. render() and color() both fill it through nightBlue(), so each
     * caller must read it before the next nightBlue() call.
     */
    private static final float[] NB = new float[3];

    /**
     * The blue-night colour at elevation {@code e}: brighter at the horizon,
     * darker at the zenith, lifted by moonlight and blended toward the
     * night veil colour by the veil strength.
     */
    private static void nightBlue(Frame f, float e, float[] out) {
        final float t = (float) Math.pow(e, 0.60);
        // The moon factor is 0.85 with no moonlight and 1.2 at moonlight 1.
        final float moon = 0.85f + 0.35f * f.moonlit;
        final float nr = Mth.lerp(t, 0.105f, 0.040f) * moon;
        final float ng = Mth.lerp(t, 0.135f, 0.060f) * moon;
        final float nb = Mth.lerp(t, 0.255f, 0.150f) * moon;
        // At veil 1 the colour goes 80 % of the way to 1.5 × the veil colour.
        out[0] = Mth.lerp(f.veil * 0.80f, nr, f.veilR * 1.5f);
        out[1] = Mth.lerp(f.veil * 0.80f, ng, f.veilG * 1.5f);
        out[2] = Mth.lerp(f.veil * 0.80f, nb, f.veilB * 1.5f);
    }
    private static Vector3f lerp(Vector3f a, Vector3f b, float t) {
        return new Vector3f(Mth.lerp(t, a.x, b.x), Mth.lerp(t, a.y, b.y), Mth.lerp(t, a.z, b.z));
    }
    private static float sq(float v) { return v * v; }
}
