package dev.garbelio.sky;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.garbelio.core.GarbelioConfig;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * The star field as GPU point-sprites: one quad per star (centre, colour, size,
 * magnitude), expanded in the star vertex shader around the star's direction.
 * It can synthesize a fainter population on top of the real catalogue.
 *
 * <p>The static buffer holds the stars in their fixed RA/Dec directions; the
 * magnitude limit, twinkle, size scale and brightness are shader uniforms. A
 * change of faint-star count, catalogue or style rebuilds it.
 */
public final class StarField {

    /**
     * Kinds are packed into the phase attribute by emit() as kind * 8000, so a new kind must keep
     * that packing decodable by the star shader.
     */
    static final int KIND_STAR = 0;
    static final int KIND_PLANET = 1;
    static final int KIND_MARKER = 2;

    /** Number of synthesized faint stars at faint-star 100%. */
    private static final int FAINT_BASE = 7_000;

    /** Stable seed so the synthesized stars are the same every launch. */
    private static final long FAINT_SEED = 24_301L;

    private StarField() {
    }

    /** Wall-clock origin of the shader's {@code Time} uniform. */
    private static final long T0 = System.currentTimeMillis();

    private static @Nullable VertexBuffer stars;

    /**
     * -1 marks "nothing built". close() restores it so the next ensureBuilt() always rebuilds.
     */
    private static int builtFaint = -1;
    private static @Nullable StarCatalogue builtFor = null;
    private static @Nullable GarbelioConfig.SkyStyle builtStyle = null;

    private static @Nullable VertexBuffer planets;

    /** Where each planet was computed this frame. */
    @Nullable
    private static Planets.Position[] lastPositions;

    /**
     * Stars are drawn first, then the planets, through the same shader and uniforms that
     * setUniforms() sets for this frame.
     */
    public static void render(SkyState st) {
        var catalogue = SkyAssets.catalogue();
        var shader = SkyShaders.stars;
        if (catalogue == null || shader == null) {
            return;
        }
        ensureBuilt(catalogue, st.style);
        // ensureBuilt() leaves stars set on success; this guards the draw if it did not.
        if (stars == null) {
            return;
        }

        setUniforms(shader, st, st.upInSidereal);

        // The shader colour's alpha carries the overall star visibility; the per-vertex alpha only
        // ranks stars against each other.
        RenderSystem.setShaderColor(1F, 1F, 1F, st.starVis);
        stars.bind();
        stars.drawWithShader(st.sidereal, st.projection, shader);
        VertexBuffer.unbind();

        // Cleared every frame so lastPositions() reports null rather than an earlier frame's
        // positions while the planets layer is off.
        lastPositions = null;
        if (GarbelioConfig.planets()) {
            lastPositions = Planets.compute(st.days);
            renderPlanets(st, shader, lastPositions);
        }
    }

    /**
     * The planet positions computed this frame, or {@code null} if the planets
     * layer is off.
     */
    @Nullable
    public static Planets.Position[] lastPositions() {
        return lastPositions;
    }

    /** The per-frame uniform block shared by every point-sprite draw. */
    static void setUniforms(ShaderInstance shader, SkyState st, Vector3f up) {
        shader.safeGetUniform("UpDir").set(up.x, up.y, up.z);
        // Seconds since this class was loaded.
        shader.safeGetUniform("Time").set((float) ((System.currentTimeMillis() - T0) / 1000.0));
        // Capped at 1 so a large weather boost cannot push twinkle past full strength.
        shader.safeGetUniform("Twinkle").set(Math.min(1F, GarbelioConfig.twinkle() * st.conditions.twinkleBoost));
        shader.safeGetUniform("SizeScale").set(GarbelioConfig.starSize());
        shader.safeGetUniform("Brightness").set(GarbelioConfig.starBrightness());
        // The trailer look shows stars this much fainter than the normal limit.
        shader.safeGetUniform("MagLimit").set(st.magLimit
                + (st.trailer() ? GarbelioConfig.trailerStarDepth() : 0F));
        shader.safeGetUniform("Stylized").set(st.trailer() ? 1F : 0F);
        shader.safeGetUniform("FaintPx").set(GarbelioConfig.faintStarPixels());
        // The shader receives the enum ordinal, so reordering starShape's constants changes what
        // the shader draws.
        shader.safeGetUniform("StarShape").set(GarbelioConfig.starShape().ordinal());
        shader.safeGetUniform("Zoom").set(st.zoom);
    }

    /**
     * The planets as point sprites, faded out where they are drawn as discs.
     * When the telescope is up, their moons are drawn here too.
     */
    private static void renderPlanets(SkyState st, ShaderInstance shader, Planets.Position[] positions) {
        // Planets move, so this mesh is rebuilt every frame and uploaded to a DYNAMIC buffer.
        var bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, SkyShaders.STAR_FORMAT);
        var dir = new Vector3f();
        float[] offset = new float[2];

        for (var p : positions) {
            SkyMath.direction(p.raDeg(), p.decDeg(), SkyMath.RADIUS, dir);
            float mag = p.magnitude();

            // The point fades out as the planet's disc takes over.
            float sprite = 1F - PlanetDiscs.discAlpha(st, p);
            // Below 1% the disc has fully taken over; no sprite is emitted.
            if (sprite > 0.01F) {
                // Drawn 5% larger than a star of the same magnitude. Phase and speed are 0.
                emit(bb, dir, p.planet().r(), p.planet().g(), p.planet().b(),
                        alphaFor(mag, st.style) * sprite, sizeFor(mag, st.style) * 1.05F,
                        0F, 0F, mag, KIND_PLANET);
            }

            if (st.telescope) {
                int planet = Planets.index(p.planet());
                // East and north tangent vectors at the planet, to place each moon by its offset.
                Vector3f east = new Vector3f();
                Vector3f north = new Vector3f();
                Vector3f pos = new Vector3f();
                DeepSky.tangentBasis(p.raDeg(), p.decDeg(), pos, east, north);
                for (var moon : PlanetDiscs.MOONS) {
                    if (moon.planet() != planet) {
                        continue;
                    }
                    PlanetDiscs.moonOffset(moon, p, st.days, offset);
                    // Offsets come in degrees. For small angles, adding radians times the unit
                    // tangents approximates the angular shift; 0.5° is about 0.0087.
                    float ex = (float) Math.toRadians(offset[0]);
                    float ny = (float) Math.toRadians(offset[1]);
                    // pos is reused as scratch. dir itself is not modified, and the result is put
                    // back on the sphere at RADIUS.
                    pos.set(dir).normalize().add(
                            east.x * ex + north.x * ny,
                            east.y * ex + north.y * ny,
                            east.z * ex + north.z * ny).normalize(SkyMath.RADIUS);
                    emit(bb, pos, 1F, 0.97F, 0.90F, alphaFor(moon.mag(), st.style),
                            sizeFor(moon.mag(), st.style), 0F, 0F, moon.mag(), KIND_PLANET);
                }
            }
        }

        // build() gives null when nothing was emitted, e.g. every sprite faded under a disc and no
        // moons. Nothing is drawn that frame.
        var mesh = bb.build();
        if (mesh == null) {
            return;
        }
        // Created once and reused; close() frees it.
        if (planets == null) {
            planets = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
        }
        planets.bind();
        planets.upload(mesh);
        planets.drawWithShader(st.sidereal, st.projection, shader);
        VertexBuffer.unbind();
    }

    private static void ensureBuilt(StarCatalogue cat, GarbelioConfig.SkyStyle style) {
        // The trailer star-count percentage only applies to crisp styles.
        int faint = GarbelioConfig.faintStarsPercent()
                * (style.crisp() ? GarbelioConfig.trailerStarCountPercent() : 100);
        // faint is the product of the two percentages, so 100% × 100% = 10000. The catalogue is
        // compared by identity.
        if (stars != null && builtFaint == faint && builtFor == cat && builtStyle == style) {
            return;
        }
        // Also frees the planet buffer, which render recreates on demand.
        close();
        stars = new VertexBuffer(VertexBuffer.Usage.STATIC);
        stars.bind();
        stars.upload(build(cat, faint, style));
        VertexBuffer.unbind();
        builtFaint = faint;
        builtFor = cat;
        builtStyle = style;
    }

    private static MeshData build(StarCatalogue cat, int faintPercent, GarbelioConfig.SkyStyle style) {
        var bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, SkyShaders.STAR_FORMAT);
        var dir = new Vector3f();
        var rgb = new Vector3f();
        // A fixed seed and a fixed draw order make twinkle phases and the faint field repeat on
        // every build. Adding draws in the catalogue loop shifts every faint star.
        Random rnd = new Random(FAINT_SEED);

        // The real catalogue.
        for (int i = 0; i < cat.count; i++) {
            float mag = cat.mag[i];
            SkyMath.direction(cat.ra[i], cat.dec[i], SkyMath.RADIUS, dir);
            SkyMath.bvToRgb(cat.bv[i], rgb);
            // Phase is in [0, 2π); twinkle speed is in [3, 9).
            emit(bb, dir, rgb.x, rgb.y, rgb.z, alphaFor(mag, style), sizeFor(mag, style),
                    rnd.nextFloat() * 6.2831F, 3F + rnd.nextFloat() * 6F, mag, KIND_STAR);
        }

        // Synthesized faint population, weighted toward the Milky Way band.
        int wanted = (int) ((long) FAINT_BASE * faintPercent / 10_000L);
        int made = 0;
        // Rejection sampling. Acceptance is never below 0.22, so the loop ends, averaging at most
        // about wanted / 0.22 tries.
        while (made < wanted) {
            // A uniform z mapped through asin spreads points evenly over the sphere's area, not
            // bunched at the poles.
            double z = rnd.nextDouble() * 2 - 1;
            double az = rnd.nextDouble() * 360;
            double dec = Math.toDegrees(Math.asin(z));
            double[] gal = SkyMath.equatorialToGalactic(az, dec);
            // Gaussian in gal[1] with 169 = 13²: 1 at 0, e⁻¹ ≈ 0.37 at ±13.
            double band = Math.exp(-(gal[1] * gal[1]) / 169D);
            double acceptance = 0.22 + 0.78 * band;
            if (rnd.nextDouble() > acceptance) {
                continue;
            }
            // Magnitudes 6.0 to 7.9. The square root skews toward the faint end.
            float mag = 6.0F + 1.9F * (float) Math.sqrt(rnd.nextDouble());
            SkyMath.direction(az, dec, SkyMath.RADIUS, dir);
            // Colour index 0.3 to 1.4.
            SkyMath.bvToRgb(0.3 + 1.1 * rnd.nextDouble(), rgb);
            emit(bb, dir, rgb.x, rgb.y, rgb.z, alphaFor(mag, style) * 0.9F,
                    sizeFor(mag, style), rnd.nextFloat() * 6.2831F, 3F + rnd.nextFloat() * 6F, mag, KIND_STAR);
            made++;
        }
        // Throws if nothing was emitted, so this needs a non-empty catalogue or a non-zero faint
        // count.
        return bb.buildOrThrow();
    }

    /**
     * Apparent size of a star's sprite. Crisp styles answer with a constant here
     * and do their brightness work in {@link #alphaFor(float, GarbelioConfig.SkyStyle)};
     * only the other styles let the quad grow with magnitude.
     */
    static float sizeFor(float mag, GarbelioConfig.SkyStyle style) {
        if (style.crisp()) {
            return 1F;
        }
        // Magnitude 0 gives 1.25 and magnitude 6 gives 0.41. The 0.3 floor is reached near
        // magnitude 6.8, the 1.8 cap near -3.9.
        return Mth.clamp(1.25F - 0.14F * mag, 0.3F, 1.8F);
    }

    /**
     * Faint stars fade in gently and the brightest saturate; a magnitude-0 star
     * is fully opaque.
     */
    static float alphaFor(float mag) {
        // Magnitude 6 gives 0.40. The 0.12 floor starts near magnitude 8.5.
        return Mth.clamp(1.06F - 0.11F * mag, 0.12F, 1F);
    }

    /**
     * {@link #alphaFor(float)}, with the crisp styles using a curve with a higher
     * floor.
     */
    static float alphaFor(float mag, GarbelioConfig.SkyStyle style) {
        if (style.crisp()) {
            // Magnitude 6 gives 0.45. The 0.22 floor starts near magnitude 8.3.
            return Mth.clamp(1.05F - 0.10F * mag, 0.22F, 1F);
        }
        return alphaFor(mag);
    }

    public static void close() {
        if (stars != null) {
            stars.close();
            stars = null;
        }
        if (planets != null) {
            planets.close();
            planets = null;
        }
        builtFaint = -1;
        builtFor = null;
        builtStyle = null;
    }

    /** Appends one point-sprite quad: a billboard the vertex shader expands around {@code dir}. */
    static void emit(BufferBuilder bb, Vector3f dir, float r, float g, float b, float alpha,
                     float size, float phase, float speed, float mag, int kind) {
        // Quantized into the integer UV1/UV2 attributes.
        int sz = Math.round(size * 1000F);
        // The kind is packed above the phase's range.
        int ph = Math.round(phase * 1000F) + kind * 8000;
        int sp = Math.round(speed * 1000F);
        // Magnitude, clamped and offset so it stays non-negative.
        int mg = Math.round((Mth.clamp(mag, -3F, 13F) + 3F) * 2000F);
        // The corners go round the quad in order. The shader expands each one by its (cx, cy)
        // sign.
        corner(bb, dir, r, g, b, alpha, -1, -1, sz, ph, sp, mg);
        corner(bb, dir, r, g, b, alpha, 1, -1, sz, ph, sp, mg);
        corner(bb, dir, r, g, b, alpha, 1, 1, sz, ph, sp, mg);
        corner(bb, dir, r, g, b, alpha, -1, 1, sz, ph, sp, mg);
    }

    private static void corner(BufferBuilder bb, Vector3f dir, float r, float g, float b, float alpha,
                               float cx, float cy, int sz, int ph, int sp, int mg) {
        bb.addVertex(dir.x, dir.y, dir.z)
                .setColor(r, g, b, alpha)
                .setUv(cx, cy)
                .setUv1(sz, ph)
                .setUv2(sp, mg);
    }
}
