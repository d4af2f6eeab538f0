// Stand-in for Better Night: the soft halo it draws around the moon (recorded, like every draw here).
package dev.betternight.sky;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.*;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public final class MoonHalo {
    private static final int SEGMENTS = 16;
    private static final float RADIUS = 60.0F;

    private MoonHalo() {
    }

    /** A fan around the moon, in the sky pass's frame; as bright as the stars are, fainter in rain. */
    public static void render(Matrix4f frustum, float partialTick) {
        ClientLevel level = Minecraft.getInstance().level;
        float alpha = 0.3F * level.getStarBrightness(partialTick) * (1.0F - level.getRainLevel(partialTick));
        Matrix4f celestial = new Matrix4f(frustum).rotate(Axis.YP.rotationDegrees(-90.0F))
                .rotate(Axis.XP.rotationDegrees(level.getTimeOfDay(partialTick) * 360.0F));
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferBuilder fan = Tesselator.getInstance().begin(VertexFormat.Mode.TRIANGLE_FAN, DefaultVertexFormat.POSITION_COLOR);
        fan.addVertex(celestial, 0.0F, -100.0F, 0.0F).setColor(0.75F, 0.82F, 1.0F, alpha);
        for (int i = 0; i <= SEGMENTS; i++) {
            float a = i * Mth.TWO_PI / SEGMENTS;
            fan.addVertex(celestial, Mth.sin(a) * RADIUS, -100.0F, Mth.cos(a) * RADIUS).setColor(0.75F, 0.82F, 1.0F, 0.0F);
        }
        BufferUploader.drawWithShader(fan.buildOrThrow());
        RenderSystem.disableBlend();
    }
}
