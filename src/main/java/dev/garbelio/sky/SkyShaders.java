/*
 * Builds and registers nine sky shader programs when NeoForge fires its shader registration event,
 * storing each program in a static field through the callback passed with it. The star program
 * uses the custom vertex layout declared here; the others use vanilla layouts. All registrations
 * share one try block, so an IOException from any constructor skips the registrations after it and
 * logs a single error. Renderers read the fields and must treat null as "not loaded".
 */
package dev.garbelio.sky;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import dev.garbelio.Garbelio;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

/**
 * The sky's own shader programs, registered on shader reload. Each field stays {@code null}
 * until its program has loaded.
 */
public final class SkyShaders {

    private SkyShaders() {
    }

    /**
     * Per-vertex layout of the star program: position, colour, then three UV slots, in that order,
     * so star geometry must write its vertex elements in this same order.
     */
    public static final VertexFormat STAR_FORMAT = VertexFormat.builder()
        .add("Position", VertexFormatElement.POSITION)
        .add("Color", VertexFormatElement.COLOR)
        .add("UV0", VertexFormatElement.UV0)
        .add("UV1", VertexFormatElement.UV1)
        .add("UV2", VertexFormatElement.UV2)
        .build();

    /**
     * SkyRenderer.replacesVanillaStars checks this field for null, so if this program never loads,
     * vanilla's star dome keeps drawing instead of leaving the sky starless.
     */
    @Nullable
    public static ShaderInstance stars;
    @Nullable
    public static ShaderInstance galaxy;
    @Nullable
    public static ShaderInstance dome;
    @Nullable
    public static ShaderInstance meteor;
    @Nullable
    public static ShaderInstance eclipseSun;
    @Nullable
    public static ShaderInstance eclipseMoon;
    @Nullable
    public static ShaderInstance corona;
    @Nullable
    public static ShaderInstance body;
    @Nullable
    public static ShaderInstance pixelGlow;

    /**
     * Each ShaderInstance is constructed eagerly here, which is where an IOException can arise;
     * the field is assigned only when the event calls back with the finished program.
     */
    public static void onRegisterShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(), id("garbelio_stars"), STAR_FORMAT),
                    shader -> stars = shader);
            event.registerShader(new ShaderInstance(event.getResourceProvider(), id("garbelio_galaxy"),
                    DefaultVertexFormat.POSITION_TEX),
                    shader -> galaxy = shader);
            event.registerShader(new ShaderInstance(event.getResourceProvider(), id("garbelio_dome"),
                    DefaultVertexFormat.POSITION_COLOR),
                    shader -> dome = shader);
            event.registerShader(new ShaderInstance(event.getResourceProvider(), id("garbelio_meteor"),
                    DefaultVertexFormat.POSITION_TEX_COLOR),
                    shader -> meteor = shader);
            event.registerShader(new ShaderInstance(event.getResourceProvider(), id("garbelio_eclipse_sun"),
                    DefaultVertexFormat.POSITION_TEX),
                    shader -> eclipseSun = shader);
            event.registerShader(new ShaderInstance(event.getResourceProvider(), id("garbelio_eclipse_moon"),
                    DefaultVertexFormat.POSITION_TEX),
                    shader -> eclipseMoon = shader);
            event.registerShader(new ShaderInstance(event.getResourceProvider(), id("garbelio_corona"),
                    DefaultVertexFormat.POSITION_TEX),
                    shader -> corona = shader);
            event.registerShader(new ShaderInstance(event.getResourceProvider(), id("garbelio_body"),
                    DefaultVertexFormat.POSITION_TEX),
                    shader -> body = shader);
            event.registerShader(new ShaderInstance(event.getResourceProvider(), id("garbelio_pixel_glow"),
                    DefaultVertexFormat.POSITION_TEX),
                    shader -> pixelGlow = shader);
        } catch (IOException e) {
            Garbelio.LOGGER.error("[Garbelio] Could not load the sky shaders; stars and galaxy will not draw.", e);
        }
    }

    /**
     * Every program name resolves under the garbelio namespace, with the name used unchanged as
     * the path.
     */
    private static ResourceLocation id(String name) {
        return ResourceLocation.fromNamespaceAndPath("garbelio", name);
    }
}
