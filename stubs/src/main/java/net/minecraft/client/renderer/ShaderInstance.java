// Stand-in for Minecraft 1.21.1 / NeoForge 21.1 (Mojang names): loads shaders/core/<path>.json and its GLSL stages,
// compiles and links them on the current GL context (attributes bound by the vertex format's element names), keeps
// the JSON's typed uniforms that the linked program has (safeGetUniform gives the dummy for the others) and fills
// the vanilla ones at each draw. Uniform values stay in Java and are recorded with each draw (FrameLog).
package net.minecraft.client.renderer;

import com.google.gson.*;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.FrameLog;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.logging.LogUtils;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL20;
import org.slf4j.Logger;

public class ShaderInstance implements AutoCloseable {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    /** Compiled GLSL stages by GL type and name, shared between programs as in the game. */
    private static final Map<String, Integer> STAGES = new HashMap<>();

    private final String name;
    private final int programId;
    private final Map<String, Uniform> uniformMap = new LinkedHashMap<>();

    public ShaderInstance(ResourceProvider resourceProvider, ResourceLocation shaderLocation, VertexFormat vertexFormat)
            throws IOException {
        this.name = "minecraft".equals(shaderLocation.getNamespace()) ? shaderLocation.getPath() : shaderLocation.toString();
        String json = "shaders/core/" + shaderLocation.getPath() + ".json";
        int program = 0;
        try (Reader reader = resourceProvider.openAsReader(ResourceLocation.fromNamespaceAndPath(shaderLocation.getNamespace(), json))) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // Only the uniforms, vertex and fragment entries are read; the game's samplers and
            // blend entries are ignored here.
            for (JsonElement element : root.has("uniforms") ? root.getAsJsonArray("uniforms") : new JsonArray()) {
                JsonObject u = element.getAsJsonObject();
                int type = Uniform.getTypeFromString(u.get("type").getAsString());
                int count = u.get("count").getAsInt();
                JsonArray values = u.getAsJsonArray("values");
                if (values.size() != count && values.size() > 1) {
                    throw new IOException("Invalid amount of values specified (expected " + count + ", found " + values.size() + ")");
                }
                float[] v = new float[Math.max(count, 4)];
                for (int i = 0; i < count; i++) {
                    v[i] = values.get(values.size() == 1 ? 0 : i).getAsFloat();
                }
                Uniform uniform = new Uniform(u.get("name").getAsString(),
                        type + (count > 1 && count <= 4 && type < 8 ? count - 1 : 0), count);
                if (type == Uniform.UT_INT1) {
                    uniform.setSafe((int) v[0], (int) v[1], (int) v[2], (int) v[3]);
                } else {
                    uniform.set(Arrays.copyOf(v, count));
                }
                uniformMap.put(uniform.getName(), uniform);
            }
            String vertex = root.get("vertex").getAsString();
            String fragment = root.get("fragment").getAsString();
            program = GL20.glCreateProgram();
            vertexFormat.bindAttributes(program);
            GL20.glAttachShader(program, stage(resourceProvider, GL20.GL_VERTEX_SHADER, vertex));
            GL20.glAttachShader(program, stage(resourceProvider, GL20.GL_FRAGMENT_SHADER, fragment));
            GL20.glLinkProgram(program);
            if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
                throw new IOException("Error encountered when linking program containing VS " + vertex + " and FS "
                        + fragment + ". Log output: " + GL20.glGetProgramInfoLog(program, 32768).trim());
            }
            for (String uniform : List.copyOf(uniformMap.keySet())) {
                if (GL20.glGetUniformLocation(program, uniform) == -1) {
                    LOGGER.warn("Shader {} could not find uniform named {} in the specified shader program.", name, uniform);
                    uniformMap.remove(uniform);
                }
            }
        } catch (Exception e) {
            if (program != 0) {
                GL20.glDeleteProgram(program);
            }
            throw new IOException("Invalid " + json + ": " + e.getMessage(), e);
        }
        this.programId = program;
    }

    private ShaderInstance(String name) {
        this.name = name;
        this.programId = 0;
    }

    /** Host: a vanilla program (position_tex, rendertype_lines, ...) that has no GL program or uniforms here. */
    public static ShaderInstance vanilla(String name, VertexFormat vertexFormat) {
        return new ShaderInstance(name);
    }

    /** Compiles (once per type and name) the GLSL file {@code shaders/core/<name>.vsh|.fsh}. */
    private static int stage(ResourceProvider provider, int glType, String file) throws IOException {
        Integer cached = STAGES.get(glType + file);
        if (cached != null) {
            return cached;
        }
        ResourceLocation id = ResourceLocation.parse(file);
        boolean vertex = glType == GL20.GL_VERTEX_SHADER;
        String source;
        try (InputStream in = provider.open(ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                "shaders/core/" + id.getPath() + (vertex ? ".vsh" : ".fsh")))) {
            source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The source is compiled exactly as read, with none of the #moj_import expansion that the
        // game's preprocessor does, so a stage that relies on an import fails to compile.
        int shader = GL20.glCreateShader(glType);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            String log = GL20.glGetShaderInfoLog(shader, 32768).trim();
            GL20.glDeleteShader(shader);
            throw new IOException("Couldn't compile " + (vertex ? "vertex" : "fragment") + " program (" + file + ") : " + log);
        }
        STAGES.put(glType + file, shader);
        return shader;
    }

    public String getName() {
        return name;
    }

    public AbstractUniform safeGetUniform(String uniformName) {
        Uniform uniform = uniformMap.get(uniformName);
        return uniform == null ? DUMMY_UNIFORM : uniform;
    }

    /** Fills the declared vanilla uniforms from RenderSystem, as the game does before a draw. */
    public void setDefaultUniforms(VertexFormat.Mode mode, Matrix4f modelView, Matrix4f projection, Window window) {
        // Unlike the game, TextureMat, GlintAlpha and the light direction uniforms are not filled
        // here, so they keep the values read from the JSON.
        uniformMap.forEach((key, u) -> {
            switch (key) {
                case "ModelViewMat" -> u.set(modelView);
                case "ProjMat" -> u.set(projection);
                case "ColorModulator" -> u.set(RenderSystem.getShaderColor());
                case "FogStart" -> u.set(RenderSystem.getShaderFogStart());
                case "FogEnd" -> u.set(RenderSystem.getShaderFogEnd());
                case "FogColor" -> u.set(RenderSystem.getShaderFogColor());
                case "FogShape" -> u.set(RenderSystem.getShaderFogShape().getIndex());
                case "GameTime" -> u.set(RenderSystem.getShaderGameTime());
                case "ScreenSize" -> u.set((float) window.getWidth(), (float) window.getHeight());
                case "LineWidth" -> {
                    if (mode == VertexFormat.Mode.LINES || mode == VertexFormat.Mode.LINE_STRIP) {
                        u.set(RenderSystem.getShaderLineWidth());
                    }
                }
                default -> {
                }
            }
        });
    }

    /** Host: one draw with this program: fills its vanilla uniforms and records it in the FrameLog. */
    public void draw(MeshData.DrawState state, Matrix4f modelView, Matrix4f projection, String via) {
        setDefaultUniforms(state.mode(), modelView, projection, Minecraft.getInstance().getWindow());
        FrameLog.recordDraw(this, state.mode(), state.vertexCount(), via);
    }

    /** Host: the program's uniform values now (name to "1.0,0.5"), in JSON order; empty for vanilla programs. */
    public Map<String, String> uniformValues() {
        Map<String, String> out = new LinkedHashMap<>();
        uniformMap.forEach((key, uniform) -> out.put(key, uniform.valueString()));
        return out;
    }

    @Override
    public void close() {
        GL20.glDeleteProgram(programId);
    }
}
