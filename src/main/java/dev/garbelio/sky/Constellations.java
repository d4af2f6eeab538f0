/*
 * Draws constellation stick figures and their name labels from the catalogue held by SkyAssets,
 * returning early when the catalogue is absent or the alpha is negligible. renderLines turns each
 * polyline of RA/Dec pairs into unit directions and splits every segment along its great arc with
 * slerp. It fades each vertex by its height after the sidereal rotation, so lines thin out toward
 * the horizon. renderLabels places constellation and star names with a similar height fade, turns
 * them toward the camera and shrinks them with zoom. It queues all text in one shared buffer
 * source and flushes it once.
 */
package dev.garbelio.sky;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.garbelio.core.GarbelioConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * Constellation stick figures (lines between catalogue stars) and their name
 * labels. The line geometry is rebuilt every frame through the live sky state;
 * labels are floating text projected onto the celestial sphere.
 */
public final class Constellations {
    private Constellations() {}

    /**
     * Pale blue RGB shared by every line vertex; only the alpha varies per vertex.
     */
    private static final Vector3f LINE_COLOR = new Vector3f(0.62F, 0.74F, 1.0F);

    /** Renders every constellation's stick lines; {@code alpha} is global brightness, {@code width} line thickness. */
    public static void renderLines(SkyState st, float alpha, float width) {
        StarCatalogue cat = SkyAssets.catalogue();
        // Skip when the alpha would round to zero in 8-bit colour.
        if (cat == null || alpha < 0.003921569F) return;

        // The pose holds only the sidereal rotation, so vertices are written in catalogue
        // coordinates and the same pose also transforms their normals.
        PoseStack ps = new PoseStack();
        ps.mulPose(st.sidereal);
        PoseStack.Pose pose = ps.last();

        // The lines shader reads each vertex normal as the segment direction, which is why the
        // format carries a normal alongside position and colour.
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.LINES, DefaultVertexFormat.POSITION_COLOR_NORMAL);
        Vector3f a = new Vector3f();
        Vector3f b = new Vector3f();
        Vector3f start = new Vector3f();
        Vector3f end = new Vector3f();
        Vector3f world = new Vector3f();
        Vector3f n = new Vector3f();
        for (StarCatalogue.Constellation c : cat.constellations) {
            for (float[] line : c.lines()) {
                // Each line array is a flat RA,Dec polyline and i advances one point at a time: 6
                // floats (three points) give segments 0→1 and 1→2, while a single point or a
                // trailing odd float adds nothing.
                for (int i = 0; i + 3 < line.length; i += 2) {
                    SkyMath.direction(line[i], line[i + 1], 1F, a);
                    SkyMath.direction(line[i + 2], line[i + 3], 1F, b);
                    // Walk the great arc in small steps rather than drawing one straight chord.
                    int steps = Math.max(1, (int) Math.ceil(angleDegrees(a, b) / SUBDIVIDE_DEGREES));
                    slerp(a, b, 0F, start);
                    for (int s = 1; s <= steps; s++) {
                        slerp(a, b, s / (float) steps, end);
                        n.set(end).sub(start).normalize();
                        // Alpha is computed at both ends, so a segment that crosses the horizon
                        // fades along its length; world is only scratch space.
                        float a0 = alpha * extinction(st, start, world);
                        float a1 = alpha * extinction(st, end, world);
                        bb.addVertex(pose.pose(), start.x * LINE_RADIUS, start.y * LINE_RADIUS, start.z * LINE_RADIUS)
                                .setColor(LINE_COLOR.x, LINE_COLOR.y, LINE_COLOR.z, a0).setNormal(pose, n.x, n.y, n.z);
                        bb.addVertex(pose.pose(), end.x * LINE_RADIUS, end.y * LINE_RADIUS, end.z * LINE_RADIUS)
                                .setColor(LINE_COLOR.x, LINE_COLOR.y, LINE_COLOR.z, a1).setNormal(pose, n.x, n.y, n.z);
                        start.set(end);
                    }
                }
            }
        }
        // build() returns null when no vertex was added, for example when there are no
        // constellations, and nothing is drawn.
        MeshData mesh = bb.build();
        if (mesh == null) return;

        RenderSystem.setShader(GameRenderer::getRendertypeLinesShader);
        RenderSystem.setShaderColor(1F, 1F, 1F, 1F);
        RenderSystem.lineWidth(width);
        BufferUploader.drawWithShader(mesh);
        // Line width is global GL state, so it is put back to 1 for the draws that follow.
        RenderSystem.lineWidth(1F);
    }

    /**
     * Lines sit at radius 99, labels nearer the viewer at 96, and the deep-sky quads at 99.2.
     */
    private static final float LINE_RADIUS = 99F;
    private static final float LABEL_RADIUS = 96F;
    /**
     * Largest arc, in degrees, covered by one straight piece of a subdivided line.
     */
    private static final double SUBDIVIDE_DEGREES = 4.0;

    /** Renders constellation names (and bright star names) as fading floating text. */
    public static void renderLabels(SkyState st, float alpha) {
        StarCatalogue cat = SkyAssets.catalogue();
        // Labels need about 2/255 alpha before anything is drawn, twice the cutoff used for lines.
        if (cat == null || alpha < 0.007843138F) return;

        Minecraft mc = Minecraft.getInstance();
        Font font = mc.font;
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        Vector3f world = new Vector3f();

        for (StarCatalogue.Constellation c : cat.constellations) {
            st.worldDirection(c.ra(), c.dec(), world);
            // The label is hidden once the direction's y falls to -0.02 and reaches full strength
            // at 0.18.
            float ext = SkyMath.smoothstep(-0.02F, 0.18F, world.y);
            if (ext <= 0F) continue;
            label(st, font, buffers, c.name(), world, 0.24F, 0F, argb(alpha * ext, 0.80F, 0.87F, 1.0F));
        }
        for (StarCatalogue.NamedStar s : cat.names) {
            st.worldDirection(cat.ra[s.index()], cat.dec[s.index()], world);
            float ext = SkyMath.smoothstep(-0.02F, 0.18F, world.y);
            if (ext <= 0F) continue;
            // Star names are smaller than constellation names (0.15 against 0.24), warmer, 85% as
            // bright, and shifted 8 font units down.
            label(st, font, buffers, s.name(), world, 0.15F, 8F, argb(alpha * ext * 0.85F, 1.0F, 0.96F, 0.82F));
        }
        // Every label queued above is drawn by this single flush.
        buffers.endBatch();
    }

    /**
     * Builds a billboard: frustum matrix, then a move out to LABEL_RADIUS along the direction,
     * then the camera rotation so the text faces the viewer. The scale divides by zoom (at least
     * 1), so zoom 4 turns 0.24 into 0.06. The negated y undoes the font's downward y, and -4.5
     * centres a 9-unit text line. SEE_THROUGH draws regardless of depth.
     */
    private static void label(SkyState st, Font font, MultiBufferSource buffers,
                              String text, Vector3f world, float scale, float yOffset, int color) {
        PoseStack ps = new PoseStack();
        ps.mulPose(st.frustum);
        ps.translate(world.x * LABEL_RADIUS, world.y * LABEL_RADIUS, world.z * LABEL_RADIUS);
        ps.mulPose(Minecraft.getInstance().gameRenderer.getMainCamera().rotation());
        float s = scale / Math.max(1F, st.zoom);
        ps.scale(s, -s, s);
        font.drawInBatch(text, -font.width(text) / 2F, -4.5F + yOffset, color, false,
                ps.last().pose(), buffers, Font.DisplayMode.SEE_THROUGH, 0, LightTexture.FULL_BRIGHT);
    }

    /**
     * Rotates a copy of the sidereal direction into tmp, leaving the input unchanged, then fades
     * from y = -0.03 (hidden) to y = 0.20 (full).
     */
    private static float extinction(SkyState st, Vector3f dirSidereal, Vector3f tmp) {
        st.siderealRot.transform(tmp.set(dirSidereal));
        return SkyMath.smoothstep(-0.03F, 0.20F, tmp.y);
    }

    private static double angleDegrees(Vector3f a, Vector3f b) {
        // Clamping keeps acos defined when rounding pushes the dot product of unit vectors just
        // past ±1.
        return Math.toDegrees(Math.acos(Mth.clamp(a.dot(b), -1F, 1F)));
    }

    /**
     * Spherical interpolation between unit vectors: t = 0 gives a and t = 1 gives b. Below 1e-4
     * rad apart it returns a, rather than dividing by a near-zero sine.
     */
    private static void slerp(Vector3f a, Vector3f b, float t, Vector3f out) {
        float dot = Mth.clamp(a.dot(b), -1F, 1F);
        float omega = (float) Math.acos(dot);
        if (omega < 1.0e-4F) {
            out.set(a);
            return;
        }
        float so = Mth.sin(omega);
        float wa = Mth.sin((1F - t) * omega) / so;
        float wb = Mth.sin(t * omega) / so;
        out.set(a.x * wa + b.x * wb, a.y * wa + b.y * wb, a.z * wa + b.z * wb);
    }

    private static int argb(float a, float r, float g, float b) {
        // Only alpha is clamped; r, g and b must already lie in 0..1. Example: alpha 0.5 becomes
        // (int) 127.5 = 127.
        return ((int) (Mth.clamp(a, 0F, 1F) * 255F) << 24)
                | ((int) (r * 255F) << 16)
                | ((int) (g * 255F) << 8)
                | (int) (b * 255F);
    }

    /** Global line alpha for the configured display mode. */
    public static float lineAlpha(GarbelioConfig.LineMode mode) {
        // OFF returns 0, which falls below the cutoff in renderLines, so no lines are drawn.
        return switch (mode) {
            case OFF -> 0F;
            case FAINT -> 0.04F;
            case ON -> 0.18F;
        };
    }

    /** No resources to free. */
    public static void close() {}
}
