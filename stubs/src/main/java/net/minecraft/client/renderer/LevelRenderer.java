// Stand-in for Minecraft 1.21.1 (Mojang names): the level's render pass as far as the stand-in draws it: the sky, with
// the game's own structure and draw order (sky disc, sunrise fan, sun, moon, stars, dark disc), then block entities.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.*;
import com.mojang.math.Axis;

import net.minecraft.client.*;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class LevelRenderer {
    private final Minecraft minecraft;
    private ClientLevel level;
    private int ticks;
    private final VertexBuffer starBuffer;
    private final VertexBuffer skyBuffer;
    private final VertexBuffer darkBuffer;

    /**
     * Takes only the game instance; the game's constructor also takes the entity and block entity
     * render dispatchers and the render buffers, which this stub fetches from Minecraft instead.
     */
    public LevelRenderer(Minecraft mc) {
        minecraft = mc;
        Tesselator tesselator = Tesselator.getInstance();
        starBuffer = upload(drawStars(tesselator));
        skyBuffer = upload(buildSkyDisc(tesselator, 16.0F));
        darkBuffer = upload(buildSkyDisc(tesselator, -16.0F));
    }

    private static VertexBuffer upload(MeshData mesh) {
        VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        buffer.bind();
        buffer.upload(mesh);
        VertexBuffer.unbind();
        return buffer;
    }

    /** Vanilla's 1500 random star quads (seed 10842) on a sphere of radius 100. */
    private static MeshData drawStars(Tesselator tesselator) {
        RandomSource random = RandomSource.create(10842L);
        BufferBuilder builder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
        for (int j = 0; j < 1500; j++) {
            float x = random.nextFloat() * 2.0F - 1.0F;
            float y = random.nextFloat() * 2.0F - 1.0F;
            float z = random.nextFloat() * 2.0F - 1.0F;
            float size = 0.15F + random.nextFloat() * 0.1F;
            float lengthSquared = x * x + y * y + z * z;
            if (lengthSquared > 0.010000001F && lengthSquared < 1.0F) {
                Vector3f dir = new Vector3f(x, y, z).normalize(100.0F);
                float spin = (float) (random.nextDouble() * (float) Math.PI * 2.0);
                Quaternionf q = new Quaternionf().rotateTo(new Vector3f(0.0F, 0.0F, -1.0F), dir).rotateZ(spin);
                for (int c = 0; c < 4; c++) { // the game adds each corner onto the last (dir.add mutates dir)
                    dir.add(new Vector3f(c < 2 ? size : -size, c == 0 || c == 3 ? -size : size, 0.0F).rotate(q));
                    builder.addVertex(dir.x, dir.y, dir.z);
                }
            }
        }
        return builder.buildOrThrow();
    }

    private static MeshData buildSkyDisc(Tesselator tesselator, float y) {
        float radius = Math.signum(y) * 512.0F;
        BufferBuilder builder = tesselator.begin(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.POSITION);
        builder.addVertex(0.0F, y, 0.0F);
        for (int i = -180; i <= 180; i += 45) {
            builder.addVertex(radius * Mth.cos(i * ((float) Math.PI / 180.0F)), y, 512.0F * Mth.sin(i * ((float) Math.PI / 180.0F)));
        }
        return builder.buildOrThrow();
    }

    /** A sun (y > 0) or moon (y < 0) quad of half-size {@code s} at height {@code y} on the celestial sphere. */
    private static MeshData celestialQuad(Tesselator tesselator, Matrix4f m, float s, float y, float u0, float v0, float u1, float v1) {
        BufferBuilder builder = tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        float z = Math.signum(y) * s;
        builder.addVertex(m, -s, y, -z).setUv(u0, v0);
        builder.addVertex(m, s, y, -z).setUv(u1, v0);
        builder.addVertex(m, s, y, z).setUv(u1, v1);
        builder.addVertex(m, -s, y, z).setUv(u0, v1);
        return builder.buildOrThrow();
    }

    /**
     * Only stores the level, unlike the game's setLevel, which also resets its chunk render state.
     */
    public void setLevel(ClientLevel l) { level = l; }
    /**
     * Only counts ticks; the game's tick also clears old block-breaking progress.
     */
    public void tick() { ++ticks; }

    /**
     * Takes no LightTexture, unlike the game's, and ignores renderBlockOutline; after the sky it
     * draws only block entities, with no terrain, entities, particles, weather or outline.
     */
    public void renderLevel(DeltaTracker deltaTracker, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer,
                            Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
        RenderSystem.setShaderGameTime(level.getGameTime(), partialTick);
        float distance = gameRenderer.getRenderDistance();
        Runnable skyFog = () -> FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_SKY, distance, false, partialTick);
        skyFog.run();
        RenderSystem.setShader(GameRenderer::getPositionShader);
        // Always passes false where the game passes whether the dimension or a boss bar asks for
        // fog, so the sky is never skipped for fog here.
        renderSky(frustumMatrix, projectionMatrix, partialTick, camera, false, skyFog);
        FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_TERRAIN, Math.max(distance, 32.0F), false, partialTick);
        Vec3 cam = camera.getPosition();
        PoseStack poseStack = new PoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        // Every block entity of every loaded chunk is drawn, with no frustum culling, whereas the
        // game walks only visible sections plus its global block entities.
        for (LevelChunk chunk : level.loadedChunks()) {
            for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                var pos = blockEntity.getBlockPos();
                poseStack.pushPose();
                poseStack.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
                minecraft.getBlockEntityRenderDispatcher().render(blockEntity, partialTick, poseStack, buffers);
                poseStack.popPose();
            }
        }
        buffers.endBatch();
    }

    public void renderSky(Matrix4f frustumMatrix, Matrix4f projectionMatrix, float partialTick, Camera camera, boolean isFoggy, Runnable skyFogSetup) {
        skyFogSetup.run();
        if (isFoggy) return;
        PoseStack poseStack = new PoseStack();
        poseStack.mulPose(frustumMatrix);
        // Unlike the game, there is no check for lava, powder snow or a sight-blocking effect, and
        // an END sky type draws nothing rather than the end sky.
        if (level.effects().skyType() != DimensionSpecialEffects.SkyType.NORMAL) return;
        Vec3 sky = level.getSkyColor(camera.getPosition(), partialTick);
        FogRenderer.levelFogColor();
        Tesselator tesselator = Tesselator.getInstance();
        RenderSystem.depthMask(false);
        RenderSystem.setShaderColor((float) sky.x, (float) sky.y, (float) sky.z, 1.0F);
        ShaderInstance shader = RenderSystem.getShader();
        skyBuffer.bind();
        skyBuffer.drawWithShader(poseStack.last().pose(), projectionMatrix, shader);
        VertexBuffer.unbind();
        RenderSystem.enableBlend();
        float time = level.getTimeOfDay(partialTick);
        float[] sunrise = level.effects().getSunriseColor(time, partialTick);
        if (sunrise != null) {
            RenderSystem.setShader(GameRenderer::getPositionColorShader);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            poseStack.pushPose();
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));
            poseStack.mulPose(Axis.ZP.rotationDegrees(Mth.sin(time * Mth.TWO_PI) < 0.0F ? 180.0F : 0.0F));
            poseStack.mulPose(Axis.ZP.rotationDegrees(90.0F));
            Matrix4f fan = poseStack.last().pose();
            BufferBuilder builder = tesselator.begin(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.POSITION_COLOR);
            builder.addVertex(fan, 0.0F, 100.0F, 0.0F).setColor(sunrise[0], sunrise[1], sunrise[2], sunrise[3]);
            for (int j = 0; j <= 16; j++) {
                float a = j * Mth.TWO_PI / 16.0F;
                float cos = Mth.cos(a);
                builder.addVertex(fan, Mth.sin(a) * 120.0F, cos * 120.0F, -cos * 40.0F * sunrise[3]).setColor(sunrise[0], sunrise[1], sunrise[2], 0.0F);
            }
            BufferUploader.drawWithShader(builder.buildOrThrow());
            poseStack.popPose();
        }
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        poseStack.pushPose();
        float clear = 1.0F - level.getRainLevel(partialTick);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, clear);
        poseStack.mulPose(Axis.YP.rotationDegrees(-90.0F));
        poseStack.mulPose(Axis.XP.rotationDegrees(time * 360.0F));
        Matrix4f celestial = poseStack.last().pose();
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        RenderSystem.setShaderTexture(0, ResourceLocation.withDefaultNamespace("textures/environment/sun.png"));
        BufferUploader.drawWithShader(celestialQuad(tesselator, celestial, 30.0F, 100.0F, 0.0F, 0.0F, 1.0F, 1.0F));
        RenderSystem.setShaderTexture(0, ResourceLocation.withDefaultNamespace("textures/environment/moon_phases.png"));
        int phase = level.getMoonPhase();
        float u = phase % 4 / 4.0F;
        float v = phase / 4 % 2 / 2.0F;
        BufferUploader.drawWithShader(celestialQuad(tesselator, celestial, 20.0F, -100.0F, u + 0.25F, v + 0.5F, u, v));
        float stars = level.getStarBrightness(partialTick) * clear;
        if (stars > 0.0F) {
            RenderSystem.setShaderColor(stars, stars, stars, stars);
            FogRenderer.setupNoFog();
            starBuffer.bind();
            starBuffer.drawWithShader(poseStack.last().pose(), projectionMatrix, GameRenderer.getPositionShader());
            VertexBuffer.unbind();
            skyFogSetup.run();
        }
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
        poseStack.popPose();
        RenderSystem.setShaderColor(0.0F, 0.0F, 0.0F, 1.0F);
        if (minecraft.player.getEyePosition(partialTick).y - level.getLevelData().getHorizonHeight(level) < 0.0) {
            poseStack.pushPose();
            poseStack.translate(0.0F, 12.0F, 0.0F);
            darkBuffer.bind();
            darkBuffer.drawWithShader(poseStack.last().pose(), projectionMatrix, shader);
            VertexBuffer.unbind();
            poseStack.popPose();
        }
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.depthMask(true);
    }
}
