/*
 * Renders a fixed list of nebulae, clusters and galaxies as one shaded quad each, and finds the
 * object nearest to a view direction. For each object, render builds an alpha from its naked-eye
 * value, sky clarity, star visibility, the configured brightness and the reveal factor, then fades
 * it near the horizon. It then builds a quad in the object's tangent plane on a sphere of RADIUS
 * and draws it through the sidereal matrix with the body shader. Kind, seed, ellipticity and
 * position angle are passed as uniforms. nearest compares the same objects in the world frame
 * given by SkyState.worldDirection, measuring each angle to the object's edge.
 */
package dev.garbelio.sky;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.garbelio.core.GarbelioConfig;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Non-stellar sky objects — nebulae, clusters and galaxies — rendered as
 * shaded quads at their sky positions, plus nearest-object picking.
 */
public final class DeepSky {
    private DeepSky() {}

    /**
     * Values sent to the body shader's Kind uniform, which other code also uses; the eclipse core
     * draw sets 5.
     */
    static final int EMISSION = 10, GLOBULAR = 11, OPEN = 12,
            RING = 13, SPIRAL = 14, BIPOLAR = 15, LENTICULAR = 16, REFLECTION = 17;

    /** One object. RA/Dec in degrees, radius = angular radius in degrees,
     *  {@code naked} = naked-eye visibility under a clear sky. */
    public record Body(String name, String designation, double raDeg, double decDeg,
                       double radiusDeg, int kind, float naked,
                       float ellipticity, float paDeg, float seed) {}

    /**
     * Fields per entry: name, designation, RA, Dec, angular radius, kind, naked-eye value,
     * ellipticity, position angle in degrees and a seed that is distinct for every entry. The two
     * Double Cluster halves are separate bodies sharing one name.
     */
    public static final List<Body> ALL = List.of(
            // — nebulae —
            new Body("Orion Nebula", "M42", 83.82, -5.39, 0.55, EMISSION, 0.55f, 0.2f, 20, 1),
            new Body("Lagoon Nebula", "M8", 270.92, -24.38, 0.45, EMISSION, 0.35f, 0.35f, 90, 2),
            new Body("Trifid Nebula", "M20", 270.6, -23.03, 0.18, EMISSION, 0.08f, 0.0f, 0, 3),
            new Body("Carina Nebula", "NGC 3372", 161.27, -59.87, 0.90, EMISSION, 0.50f, 0.1f, 60, 4),
            new Body("North America Nebula", "NGC 7000", 313.7, 44.52, 1.10, EMISSION, 0.06f, 0.3f, 10, 5),
            new Body("Tarantula Nebula", "NGC 2070", 84.68, -69.10, 0.30, EMISSION, 0.18f, 0.1f, 0, 6),
            // — clusters —
            new Body("Pleiades", "M45", 56.75, 24.12, 0.9, REFLECTION, 0.3f, 0.15f, 30, 7),
            new Body("Beehive Cluster", "M44", 130.1, 19.67, 0.7, OPEN, 0.32f, 0.0f, 0, 8),
            new Body("Ptolemy's Cluster", "M7", 268.45, -34.79, 0.6, OPEN, 0.32f, 0.0f, 0, 9),
            new Body("Butterfly Cluster", "M6", 265.1, -32.25, 0.25, OPEN, 0.15f, 0.2f, 45, 10),
            new Body("Double Cluster", "NGC 869", 34.75, 57.13, 0.25, OPEN, 0.22f, 0.0f, 0, 11),
            new Body("Double Cluster", "NGC 884", 35.60, 57.15, 0.25, OPEN, 0.22f, 0.0f, 0, 12),
            new Body("Shoe-Buckle Cluster", "M35", 92.27, 24.33, 0.25, OPEN, 0.12f, 0.0f, 0, 13),
            new Body("Hercules Cluster", "M13", 250.42, 36.46, 0.20, GLOBULAR, 0.20f, 0.0f, 0, 14),
            new Body("Omega Centauri", "NGC 5139", 201.69, -47.48, 0.35, GLOBULAR, 0.40f, 0.0f, 0, 15),
            new Body("47 Tucanae", "NGC 104", 6.02, -72.08, 0.30, GLOBULAR, 0.40f, 0.0f, 0, 16),
            new Body("Sagittarius Cluster", "M22", 279.10, -23.90, 0.25, GLOBULAR, 0.28f, 0.0f, 0, 17),
            new Body("Cat's Eye Cluster", "M4", 245.90, -26.53, 0.25, GLOBULAR, 0.20f, 0.0f, 0, 18),
            // — planetary nebulae —
            new Body("Ring Nebula", "M57", 283.40, 33.03, 0.045, RING, 0.0f, 0.10f, 60, 19),
            new Body("Helix Nebula", "NGC 7293", 337.41, -20.84, 0.15, RING, 0.0f, 0.15f, 30, 20),
            new Body("Dumbbell Nebula", "M27", 299.90, 22.72, 0.09, BIPOLAR, 0.0f, 0.0f, 40, 21),
            // — galaxies —
            new Body("Andromeda Galaxy", "M31", 10.68, 41.27, 1.3, SPIRAL, 0.0f, 0.62f, 35, 22),
            new Body("Triangulum Galaxy", "M33", 23.46, 30.66, 0.5, SPIRAL, 0.08f, 0.35f, 23, 23),
            new Body("Whirlpool Galaxy", "M51", 202.47, 47.20, 0.1, SPIRAL, 0.0f, 0.1f, 0, 24),
            new Body("Bode's Galaxy", "M81", 148.89, 69.07, 0.2, SPIRAL, 0.0f, 0.45f, 157, 25),
            new Body("Pinwheel Galaxy", "M101", 210.8, 54.35, 0.22, SPIRAL, 0.0f, 0.05f, 0, 26),
            new Body("Southern Pinwheel", "M83", 204.25, -29.87, 0.11, SPIRAL, 0.0f, 0.1f, 45, 27),
            new Body("Sombrero Galaxy", "M104", 190.0, -11.62, 0.08, LENTICULAR, 0.0f, 0.55f, 90, 28),
            new Body("Centaurus A", "NGC 5128", 201.37, -43.02, 0.2, LENTICULAR, 0.05f, 0.15f, 35, 29)
    );

    /** Quad distance from the viewer. */
    private static final float RADIUS = 99.2f;

    /**
     * Draws every visible object. {@code reveal} fades in objects beyond
     * their naked-eye visibility.
     */
    public static void render(SkyState st, float reveal) {
        ShaderInstance shader = SkyShaders.body;
        if (shader == null || !GarbelioConfig.deepSky()) return;
        // Clarity below 0.35 removes the naked-eye part completely; at 0.90 or above it counts in
        // full.
        float clear = SkyMath.smoothstep(0.35F, 0.90F, st.conditions.clarity);
        float vis = Math.min(1f, st.starVis) * GarbelioConfig.galaxyBrightness();
        if (vis < 0.01f) return;

        RenderSystem.setShader(() -> shader);
        Vector3f centre = new Vector3f(), east = new Vector3f(), north = new Vector3f();
        Vector3f world = new Vector3f();
        for (Body o : ALL) {
            // Example: the Orion Nebula under a fully clear sky gives naked = 0.55 × 0.55 =
            // 0.3025. With reveal 0 the alpha is 0.3025 × vis; with reveal 1 it is 0.3025 + 0.6975
            // × 0.95 ≈ 0.965 × vis. Objects with naked 0 show only through reveal, at up to 0.95 ×
            // vis.
            float naked = o.naked() * clear * 0.55f;
            float alpha = (naked + (1f - naked) * reveal * 0.95f) * vis;
            // This skip comes before the position lookup, so invisible objects cost no
            // trigonometry.
            if (alpha < 0.01f) continue;
            st.worldDirection(o.raDeg(), o.decDeg(), world);
            float ext = SkyMath.smoothstep(-0.02F, 0.20F, world.y);
            alpha *= ext;
            if (alpha < 0.01f) continue;
            // The quad spans 1.6× the object's angular radius.
            double halfDeg = o.radiusDeg() * 1.6;
            // The tangent makes the quad subtend halfDeg at distance RADIUS. Example: M42's 0.55°
            // radius gives halfDeg 0.88 and half ≈ 99.2 × 0.01536 ≈ 1.52.
            float half = (float) (RADIUS * Math.tan(Math.toRadians(halfDeg)));

            // The basis is in sidereal coordinates; the quad is moved into place by st.sidereal at
            // draw time.
            tangentBasis(o.raDeg(), o.decDeg(), centre, east, north);
            // Uniforms are set again before each object's draw because every quad has its own
            // kind, seed, shape and position angle.
            shader.safeGetUniform("Kind").set(o.kind());
            shader.safeGetUniform("Params").set(o.seed(), o.ellipticity(),
                    (float) Math.toRadians(o.paDeg()), 0f);
            // Same factor as the quad size, so the shader knows where the object's edge lies.
            shader.safeGetUniform("Extent").set(1.6f);
            RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
            // Each object is its own draw call, with a freshly built mesh.
            BufferUploader.drawWithShader(quad(st.sidereal, centre, east, north, half));
        }
    }

    /**
     * Nearest object whose edge lies within {@code maxDeg} of {@code dir},
     * or null.
     */
    @Nullable
    public static Body nearest(SkyState st, Vector3f dir, double maxDeg) {
        // Starting from maxDeg means only objects whose edge is strictly closer than maxDeg can be
        // returned.
        Body best = null;
        double bestAng = maxDeg;
        Vector3f world = new Vector3f();
        for (Body o : ALL) {
            st.worldDirection(o.raDeg(), o.decDeg(), world);
            // dir must be a unit vector in the same frame as worldDirection for the dot product to
            // be the cosine of the angle.
            double ang = Math.toDegrees(Math.acos(Mth.clamp(world.dot(dir), -1f, 1f)));
            // Distance to the object's edge, 0 when dir lies inside its radius. Example: 1° from
            // M57's centre (radius 0.045) gives 0.955. Ties keep the earlier entry, and objects
            // below the horizon are still considered.
            double reach = Math.max(ang - o.radiusDeg(), 0.0);
            if (reach < bestAng) { bestAng = reach; best = o; }
        }
        return best;
    }

    /** Tangent basis at (RA, Dec): centre position plus east and north
     *  unit vectors. */
    static void tangentBasis(double raDeg, double decDeg, Vector3f centre, Vector3f east, Vector3f north) {
        // Example: RA 0, Dec 0 gives centre (0, 99.2, 0), east (0, 0, -1) and north (-1, 0, 0).
        double a = Math.toRadians(raDeg), d = Math.toRadians(decDeg);
        double ca = Math.cos(a), sa = Math.sin(a), cd = Math.cos(d), sd = Math.sin(d);
        centre.set((float) (-sd * RADIUS), (float) (cd * ca * RADIUS), (float) (-cd * sa * RADIUS));
        // East is the RA derivative of the centre direction divided by cos Dec, so it remains unit
        // length and defined even at the poles.
        east.set(0f, (float) -sa, (float) -ca);                 // increasing RA
        north.set((float) -cd, (float) (-sd * ca), (float) (sd * sa)); // increasing Dec
    }

    /** A quad around the object, placed through {@code frame}.
     *  Corner UVs span [-1,1]. */
    static MeshData quad(Matrix4f frame, Vector3f c, Vector3f e, Vector3f n, float half) {
        // Corners are c ± east·half ± north·half, in the order (−,−), (+,−), (+,+), (−,+). u
        // follows east and v follows north, so the centre maps to UV 0 and the object's radius
        // lies at 1 / 1.6 = 0.625 of the extent.
        BufferBuilder bb = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        bb.addVertex(frame, c.x - e.x * half - n.x * half, c.y - e.y * half - n.y * half, c.z - e.z * half - n.z * half).setUv(-1F, -1F);
        bb.addVertex(frame, c.x + e.x * half - n.x * half, c.y + e.y * half - n.y * half, c.z + e.z * half - n.z * half).setUv(1F, -1F);
        bb.addVertex(frame, c.x + e.x * half + n.x * half, c.y + e.y * half + n.y * half, c.z + e.z * half + n.z * half).setUv(1F, 1F);
        bb.addVertex(frame, c.x - e.x * half + n.x * half, c.y - e.y * half + n.y * half, c.z - e.z * half + n.z * half).setUv(-1F, 1F);
        // The four vertices are always added, so buildOrThrow cannot find an empty buffer here.
        return bb.buildOrThrow();
    }

}
