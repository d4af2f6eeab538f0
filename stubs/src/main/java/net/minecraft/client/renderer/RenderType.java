// Stand-in for Minecraft 1.21.1 (Mojang names): a named batch kind (format, mode, vanilla shader). Drawing a batch
// sets its shader and records one FrameLog draw (via = the type's name) plus its vertex positions.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.FrameLog;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.*;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final RenderType SOLID = new RenderType("solid", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS);
    private static final RenderType CUTOUT = new RenderType("cutout", DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS);
    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay", DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS);
    private static final RenderType TEXT = new RenderType("text", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
            VertexFormat.Mode.QUADS);
    private static final RenderType TEXT_SEE_THROUGH = new RenderType("text_see_through",
            DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP, VertexFormat.Mode.QUADS);

    protected final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final ShaderInstance shader;

    /** Its shader is vanilla's rendertype_<name>. */
    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.shader = ShaderInstance.vanilla("rendertype_" + name, format);
    }

    public static RenderType solid() {
        return SOLID;
    }

    public static RenderType cutout() {
        return CUTOUT;
    }

    public static RenderType guiOverlay() {
        return GUI_OVERLAY;
    }

    /** One font texture here, so one type. */
    public static RenderType text(ResourceLocation location) {
        return TEXT;
    }

    public static RenderType textSeeThrough(ResourceLocation location) {
        return TEXT_SEE_THROUGH;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    /**
     * Unlike the game's draw, no render state (textures, blend, depth, lightmap) is set up or
     * cleared and nothing is uploaded to GL; only the uniforms are filled and the batch is logged.
     */
    public void draw(MeshData meshData) {
        RenderSystem.setShader(() -> shader);
        shader.draw(meshData.drawState(), RenderSystem.getModelViewMatrix(), RenderSystem.getProjectionMatrix(), name);
        FrameLog.recordBatch(name, meshData.positions());
    }
}
