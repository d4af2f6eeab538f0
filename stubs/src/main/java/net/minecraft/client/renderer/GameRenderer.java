// Stand-in for Minecraft 1.21.1 (Mojang names) with NeoForge's hooks: sets up the camera, field of view (ComputeFov),
// fog colour (ComputeFogColor) and projection each frame, renders the level, the hand (RenderHandEvent), the HUD and the screen.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.*;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.*;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GameRenderer {
    private static final Map<String, ShaderInstance> SHADERS = new HashMap<>();
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private float[] fogColor = new float[3];
    private double fov = 70.0;

    public GameRenderer(Minecraft mc) { minecraft = mc; }

    private static ShaderInstance shader(String name, VertexFormat format) {
        return SHADERS.computeIfAbsent(name, n -> ShaderInstance.vanilla(n, format));
    }

    public static ShaderInstance getPositionShader() { return shader("position", DefaultVertexFormat.POSITION); }
    public static ShaderInstance getPositionColorShader() { return shader("position_color", DefaultVertexFormat.POSITION_COLOR); }
    public static ShaderInstance getPositionTexShader() { return shader("position_tex", DefaultVertexFormat.POSITION_TEX); }

    public static ShaderInstance getRendertypeLinesShader() {
        return shader("rendertype_lines", DefaultVertexFormat.POSITION_COLOR_NORMAL);
    }

    public static ShaderInstance getRendertypeEntitySolidShader() {
        return shader("rendertype_entity_solid", DefaultVertexFormat.NEW_ENTITY);
    }

    public Camera getMainCamera() { return mainCamera; }
    public void tick() { mainCamera.tick(); }

    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        // The renderLevel argument is ignored: the level is always drawn, whereas vanilla skips it
        // when the flag is false or no level is loaded.
        renderLevel(deltaTracker);
        var window = minecraft.getWindow();
        RenderSystem.setProjectionMatrix(new Matrix4f().setOrtho(0.0F, window.getGuiScaledWidth(), window.getGuiScaledHeight(), 0.0F,
                1000.0F, 21000.0F), VertexSorting.ORTHOGRAPHIC_Z);
        GuiGraphics guiGraphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        minecraft.gui.render(guiGraphics, deltaTracker);
        if (minecraft.screen != null) {
            // Vanilla scales the mouse position to GUI coordinates; this stub passes raw window
            // pixels.
            minecraft.screen.render(guiGraphics, (int) minecraft.mouseHandler.xpos(), (int) minecraft.mouseHandler.ypos(),
                    deltaTracker.getGameTimeDeltaPartialTick(true));
        }
        guiGraphics.flush();
    }

    public void renderLevel(DeltaTracker deltaTracker) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        Camera camera = mainCamera;
        camera.setup(minecraft.level, minecraft.getCameraEntity(), !minecraft.options.getCameraType().isFirstPerson(),
                false, partialTick);
        this.fov = getFov(camera, partialTick, true);
        Matrix4f projection = getProjectionMatrix(this.fov);
        RenderSystem.setProjectionMatrix(projection, VertexSorting.DISTANCE_TO_ORIGIN);
        setupFogColor(camera, partialTick);
        minecraft.levelRenderer.renderLevel(deltaTracker, false, camera, this,
                new Matrix4f().rotation(camera.rotation().conjugate(new Quaternionf())), projection);
        // the (empty) main hand: RenderHandEvent, then the arm unless a listener cancelled it
        RenderSystem.setProjectionMatrix(getProjectionMatrix(getFov(camera, partialTick, false)), VertexSorting.DISTANCE_TO_ORIGIN);
        // Vanilla also hides the hand when the HUD is hidden or in spectator mode; this stub does
        // not check those.
        if (minecraft.options.getCameraType().isFirstPerson() && !minecraft.player.isSleeping()
                && !NeoForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND, partialTick)).isCanceled()) {
            renderPlayerArm();
        }
    }

    private double getFov(Camera camera, float partialTick, boolean useFovSetting) {
        // Vanilla also applies the speed-based FOV modifier and the underwater narrowing before
        // ComputeFov; this stub does not.
        double fov = useFovSetting ? minecraft.options.fov().get() : 70.0;
        return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(this, camera, partialTick, fov, useFovSetting)).getFOV();
    }

    public Matrix4f getProjectionMatrix(double fov) {
        var window = minecraft.getWindow();
        return new Matrix4f().perspective((float) Math.toRadians(fov), (float) window.getWidth() / window.getHeight(),
                0.05F, getRenderDistance() * 4.0F);
    }

    /**
     * Vanilla uses the effective render distance, which the server can lower; this stub takes the
     * option as set.
     */
    public float getRenderDistance() { return minecraft.options.renderDistance().get() * 16.0F; }

    /**
     * FogRenderer.setupColor for open air: plains' fog colour (0xC0D8FF) by daylight, turned toward the sunrise colour
     * when facing it, blended toward the sky colour with the view distance, dimmed by rain and thunder; then ComputeFogColor.
     */
    private void setupFogColor(Camera camera, float partialTick) {
        ClientLevel level = minecraft.level;
        float time = level.getTimeOfDay(partialTick);
        float far = 1.0F - (float) Math.pow(0.25F + 0.75F * minecraft.options.renderDistance().get() / 32.0F, 0.25);
        Vec3 sky = level.getSkyColor(camera.getPosition(), partialTick);
        float brightness = Mth.clamp(Mth.cos(time * Mth.TWO_PI) * 2.0F + 0.5F, 0.0F, 1.0F);
        Vec3 fog = level.effects().getBrightnessDependentFogColor(new Vec3(0xC0 / 255.0, 0xD8 / 255.0, 1.0), brightness);
        float[] sunrise = level.effects().getSunriseColor(time, partialTick);
        // Vanilla blends in the sunrise only at a render distance of 4 or more chunks; this stub
        // always does.
        float toward = sunrise == null ? 0.0F
                : Math.max(0.0F, camera.getLookVector().x * (Mth.sin(time * Mth.TWO_PI) > 0.0F ? -1.0F : 1.0F)) * sunrise[3];
        float rain = level.getRainLevel(partialTick);
        float thunder = 1.0F - level.getThunderLevel(partialTick) * 0.5F;
        float[] c = {(float) fog.x, (float) fog.y, (float) fog.z};
        for (int i = 0; i < 3; i++) {
            c[i] = c[i] * (1.0F - toward) + (toward > 0.0F ? sunrise[i] * toward : 0.0F);
            c[i] += ((float) (i == 0 ? sky.x : i == 1 ? sky.y : sky.z) - c[i]) * far;
            c[i] *= (1.0F - rain * (i == 2 ? 0.4F : 0.5F)) * thunder;
        }
        // Vanilla's below-horizon darkening and night-vision steps are skipped here.
        ViewportEvent.ComputeFogColor event = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(camera, partialTick, c[0], c[1], c[2]));
        fogColor = new float[] {event.getRed(), event.getGreen(), event.getBlue()};
        RenderSystem.clearColor(fogColor[0], fogColor[1], fogColor[2], 0.0F);
        RenderSystem.setShaderFogColor(fogColor[0], fogColor[1], fogColor[2]);
    }

    /** Host: the field of view of the last frame, in degrees. */
    public double fov() { return this.fov; }

    /** Host: the fog colour of the last frame, {r, g, b}. */
    public float[] fogColor() { return fogColor; }

    /** The bare right arm where ItemInHandRenderer.renderPlayerArm puts it: the arm's 4 x 12 x 4 px cuboid, drawn with entity_solid. */
    private void renderPlayerArm() {
        // The pose is fixed; vanilla shifts it by the equip and swing progress and draws the arm
        // skinned and lit.
        PoseStack pose = new PoseStack();
        pose.translate(0.64000005F, -0.6F, -0.71999997F);
        pose.mulPose(Axis.YP.rotationDegrees(45.0F));
        pose.translate(-1.0F, 3.6F, 3.5F);
        pose.mulPose(Axis.ZP.rotationDegrees(120.0F));
        pose.mulPose(Axis.XP.rotationDegrees(200.0F));
        pose.mulPose(Axis.YP.rotationDegrees(-135.0F));
        pose.translate(5.6F - 5.0F / 16.0F, 2.0F / 16.0F, 0.0F);
        Matrix4f m = pose.last().pose().scale(1.0F / 16.0F);
        float[] lo = {-3.0F, -2.0F, -2.0F};
        float[] hi = {1.0F, 10.0F, 2.0F};
        RenderSystem.setShader(GameRenderer::getRendertypeEntitySolidShader);
        BufferBuilder b = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.NEW_ENTITY);
        for (int i = 0; i < 24; i++) { // 6 faces x 4 corners
            int axis = i / 8;
            int corner = i % 4;
            int u = (axis + 1) % 3;
            int v = (axis + 2) % 3;
            float[] p = new float[3];
            float[] n = new float[3];
            n[axis] = i / 4 % 2 * 2 - 1;
            p[axis] = n[axis] < 0 ? lo[axis] : hi[axis];
            p[u] = corner == 1 || corner == 2 ? hi[u] : lo[u];
            p[v] = corner >= 2 ? hi[v] : lo[v];
            Vector3f at = m.transformPosition(p[0], p[1], p[2], new Vector3f());
            b.addVertex(at.x, at.y, at.z, -1, p[u] == hi[u] ? 1.0F : 0.0F, corner / 2, OverlayTexture.NO_OVERLAY,
                    LightTexture.FULL_BRIGHT, n[0], n[1], n[2]);
        }
        BufferUploader.drawWithShader(b.buildOrThrow());
    }
}
