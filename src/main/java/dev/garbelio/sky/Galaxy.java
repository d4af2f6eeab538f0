/*
 * Draws a textured sphere around the camera in the sidereal frame; the sphere's vertex buffer is
 * built on the first drawn frame and reused until close releases it. render multiplies star
 * visibility, the configured brightness, the conditions' galaxy visibility and one minus solar
 * totality into an opacity and skips drawing when it would be too faint. When trailer mode is on
 * and the mosaic is ready, the mosaic atlas and its uniforms replace the plain texture and use a
 * lower gain.
 */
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

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Vector3f;

/**
 * The Milky Way backdrop.
 *
 * <p>Drawn on a single sphere in the sidereal frame. The texture is equirectangular, right
 * ascension along U and declination along V. In trailer mode a mosaic atlas can replace it.
 */
public final class Galaxy {

    /**
     * Each quad spans 360/64 = 5.625 degrees of right ascension and 180/32 = 5.625 degrees of
     * declination.
     */
    private static final int LON_SEGMENTS = 64;
    private static final int LAT_SEGMENTS = 32;
    private static final float RADIUS = 99.5F;

    private static @Nullable VertexBuffer sphere;

    private Galaxy() {
    }

    public static void render(SkyState st) {
        ShaderInstance shader = SkyShaders.galaxy;
        if (shader == null || !SkyAssets.galaxyReady()) {
            return;
        }
        float brightness = GarbelioConfig.galaxyBrightness();
        float vis = st.starVis * brightness * st.conditions.galaxyVis * (1.0F - st.eclipse.totality);
        // vis * 0.75 is the alpha at the plain-texture gain; below 1/255 it rounds to zero in
        // 8-bit colour, e.g. vis 0.005 gives 0.00375 and nothing is drawn.
        if (vis * 0.75F < (1.0F / 255.0F)) {
            return;
        }

        // The first visible frame builds the mesh; close() resets this to null, so the next render
        // rebuilds it.
        if (sphere == null) {
            sphere = new VertexBuffer(VertexBuffer.Usage.STATIC);
            sphere.bind();
            sphere.upload(buildSphere());
            VertexBuffer.unbind();
        }

        shader.safeGetUniform("UpDir").set(st.upInSidereal.x, st.upInSidereal.y, st.upInSidereal.z);
        boolean mosaic = st.trailer() && GalaxyMosaic.ready();
        shader.safeGetUniform("Mosaic").set(mosaic ? 1.0F : 0.0F);
        float gain = 0.75F;
        if (mosaic) {
            shader.safeGetUniform("Cells").set(GalaxyMosaic.cells());
            shader.safeGetUniform("AtlasSize").set(GalaxyMosaic.atlasWidth(),
                    GalaxyMosaic.atlasHeight());
            RenderSystem.setShaderTexture(0, GalaxyMosaic.TEXTURE);
            gain = st.blueNight() ? 0.4F : 0.6F;
        } else {
            RenderSystem.setShaderTexture(0, SkyAssets.GALAXY_TEXTURE);
        }
        // The alpha is capped at 1, e.g. vis 1.6 with gain 0.75 gives 1.2, drawn as 1.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, Math.min(1.0F, vis * gain));

        sphere.bind();
        sphere.drawWithShader(st.sidereal, st.projection, shader);
        VertexBuffer.unbind();
    }

    private static MeshData buildSphere() {
        BufferBuilder bb = Tesselator.getInstance().begin(
                VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        Vector3f v = new Vector3f();
        for (int j = 0; j < LAT_SEGMENTS; j++) {
            // Row 0 starts at declination +90, so V grows from the north pole to the south; row 0
            // covers 90 to 84.375 and V 0 to 0.03125.
            double dec0 = 90.0 - 180.0 * j / LAT_SEGMENTS;
            double dec1 = 90.0 - 180.0 * (j + 1) / LAT_SEGMENTS;
            float v0 = j / (float) LAT_SEGMENTS;
            float v1 = (j + 1) / (float) LAT_SEGMENTS;
            for (int i = 0; i < LON_SEGMENTS; i++) {
                double ra0 = 360.0 * i / LON_SEGMENTS;
                double ra1 = 360.0 * (i + 1) / LON_SEGMENTS;
                float u0 = i / (float) LON_SEGMENTS;
                float u1 = (i + 1) / (float) LON_SEGMENTS;
                // The corners go round the quad in order, as QUADS mode needs them.
                vertex(bb, ra0, dec0, u0, v0, v);
                vertex(bb, ra1, dec0, u1, v0, v);
                vertex(bb, ra1, dec1, u1, v1, v);
                vertex(bb, ra0, dec1, u0, v1, v);
            }
        }
        return bb.buildOrThrow();
    }

    /**
     * tmp is filled by SkyMath.direction and reused for every vertex.
     */
    private static void vertex(BufferBuilder bb, double ra, double dec, float u, float v, Vector3f tmp) {
        SkyMath.direction(ra, dec, RADIUS, tmp);
        bb.addVertex(tmp.x, tmp.y, tmp.z).setUv(u, v);
    }

    public static void close() {
        if (sphere != null) {
            sphere.close();
            sphere = null;
        }
    }
}
