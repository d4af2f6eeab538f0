// Stand-in for Minecraft 1.21.1 (Mojang names) with NeoForge's layers: the in-game HUD, drawn layer by layer in the
// game's order, each between RenderGuiLayerEvent.Pre (cancel to skip it) and .Post. Layers that would draw nothing here
// and that no mod listens to (effects, boss bar, title, tab list, ...) are left out.
package net.minecraft.client.gui;

import static net.neoforged.neoforge.client.gui.VanillaGuiLayers.*;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.*;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

public class Gui {
    private final Minecraft minecraft;
    private final ChatComponent chat;
    private final Map<ResourceLocation, BiConsumer<GuiGraphics, DeltaTracker>> layers = new LinkedHashMap<>();
    private Component overlayMessageString;
    private int overlayMessageTime;
    private int tickCount;

    public Gui(Minecraft mc) {
        minecraft = mc;
        chat = new ChatComponent(mc);
        for (ResourceLocation name : new ResourceLocation[] {CROSSHAIR, HOTBAR, JUMP_METER, EXPERIENCE_BAR, PLAYER_HEALTH, ARMOR_LEVEL,
                FOOD_LEVEL, VEHICLE_HEALTH, AIR_LEVEL, SELECTED_ITEM_NAME, EXPERIENCE_LEVEL, SLEEP_OVERLAY, OVERLAY_MESSAGE, CHAT}) {
            // Every layer starts empty so its Pre and Post events still fire; the game draws most
            // of these.
            layers.put(name, (g, dt) -> { });
        }
        // Drawn always here; the game skips it outside first person or with the HUD hidden.
        layers.put(CROSSHAIR, (g, dt) -> blit(g, (g.guiWidth() - 15) / 2, (g.guiHeight() - 15) / 2, 15, 15));
        layers.put(HOTBAR, (g, dt) -> {
            blit(g, g.guiWidth() / 2 - 91, g.guiHeight() - 22, 182, 22);
            // The frame stays on the first slot; the game moves it 20 pixels per selected slot.
            blit(g, g.guiWidth() / 2 - 92, g.guiHeight() - 23, 24, 23);
        });
        layers.put(SLEEP_OVERLAY, this::renderSleepOverlay);
        layers.put(OVERLAY_MESSAGE, this::renderOverlayMessage);
        layers.put(CHAT, (g, dt) -> chat.render(g, tickCount));
    }

    public void render(GuiGraphics guiGraphics, DeltaTracker deltaTracker) {
        layers.forEach((name, layer) -> {
            if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(name, guiGraphics, deltaTracker)).isCanceled()) {
                layer.accept(guiGraphics, deltaTracker);
                NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(name, guiGraphics, deltaTracker));
            }
        });
    }

    public void tick(boolean paused) {
        if (!paused) {
            ++tickCount;
            // Unlike the game, which stops at zero, this counts below zero; the alpha test still
            // hides the message.
            --overlayMessageTime;
        }
    }

    private void renderSleepOverlay(GuiGraphics g, DeltaTracker dt) {
        float f = minecraft.player.getSleepTimer();
        if (f > 0.0F) {
            float f1 = f > 100.0F ? 1.0F - (f - 100.0F) / 10.0F : f / 100.0F;
            g.fill(RenderType.guiOverlay(), 0, 0, g.guiWidth(), g.guiHeight(), (int) (220.0F * f1) << 24 | 0x101020);
        }
    }

    /** The action bar: three seconds, fading out over the last one (no colour animation). */
    private void renderOverlayMessage(GuiGraphics g, DeltaTracker dt) {
        int alpha = Math.min(255, (int) ((overlayMessageTime - dt.getGameTimeDeltaPartialTick(false)) * 255.0F / 20.0F));
        if (overlayMessageString != null && alpha > 8) {
            String text = overlayMessageString.getString();
            g.drawString(minecraft.font, text, g.guiWidth() / 2 - minecraft.font.width(text) / 2, g.guiHeight() - 72,
                    ChatComponent.rgb(overlayMessageString) | alpha << 24);
        }
    }

    /** A HUD sprite's quad as blitSprite draws it: position_tex through the BufferUploader (no GUI atlas here). */
    private static void blit(GuiGraphics g, int x, int y, int width, int height) {
        RenderSystem.setShader(GameRenderer::getPositionTexShader);
        Matrix4f pose = g.pose().last().pose();
        BufferBuilder b = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX);
        b.addVertex(pose, x, y, 0).setUv(0, 0);
        b.addVertex(pose, x, y + height, 0).setUv(0, 1);
        b.addVertex(pose, x + width, y + height, 0).setUv(1, 1);
        b.addVertex(pose, x + width, y, 0).setUv(1, 0);
        BufferUploader.drawWithShader(b.buildOrThrow());
    }

    public void setOverlayMessage(Component component, boolean animateColor) {
        overlayMessageString = component;
        overlayMessageTime = 60;
        System.out.println("[ACTION BAR] " + component.getString());
    }

    public int getGuiTicks() { return tickCount; }
    public ChatComponent getChat() { return chat; }
}
