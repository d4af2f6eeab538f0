/*
 * Client game-bus handlers that forward tick, input, GUI, camera and unload events to the sleep
 * lapse, sleep overlay, telescope view, eclipse and sky code, and adjust the fog colour. Each tick
 * runs the lapse, then key presses, then the overlay, telescope and eclipses, in that order.
 * Logging out or unloading a client level resets the lapse and telescope state.
 */
package dev.garbelio.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.garbelio.sky.Eclipses;
import dev.garbelio.sky.SkyRenderer;
import dev.garbelio.sky.TrailerNight;
import dev.garbelio.sleep.ClientLapse;
import dev.garbelio.sleep.SleepOverlay;
import dev.garbelio.telescope.TelescopeView;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.material.FogType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

/** Client game-bus wiring: keybind, tick, lapse plumbing, telescope input and fog colour. */
public final class ClientEvents {

    /** Toggles the star map, or the constellations while in telescope view. */
    public static final KeyMapping STAR_MAP = new KeyMapping("key.garbelio.starmap", InputConstants.Type.KEYSYM, InputConstants.KEY_K, "key.categories.garbelio");

    /**
     * Subscribed on the mod bus in GarbelioClient, where RegisterKeyMappingsEvent is fired.
     */
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        event.register(STAR_MAP);
    }

    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        ClientLapse.clientTick();
        // consumeClick reports one queued press per call, so the loop handles every press since
        // the last tick; two presses in one tick toggle twice and cancel out.
        while (STAR_MAP.consumeClick()) {
            // While viewing through the telescope the key toggles constellations instead.
            if (TelescopeView.isActive()) {
                TelescopeView.toggleConstellations();
            } else {
                SkyRenderer.toggleStarMap();
            }
        }
        SleepOverlay.tick();
        TelescopeView.clientTick();
        Eclipses.clientTick();
    }

    @SubscribeEvent
    public void onGuiLayer(RenderGuiLayerEvent.Pre event) {
        SleepOverlay.onGuiLayer(event);
        TelescopeView.onGuiLayer(event);
    }

    @SubscribeEvent
    public void onFov(ViewportEvent.ComputeFov event) {
        TelescopeView.onFov(event);
    }

    @SubscribeEvent
    public void onTurn(CalculatePlayerTurnEvent event) {
        TelescopeView.onTurn(event);
    }

    @SubscribeEvent
    public void onScroll(InputEvent.MouseScrollingEvent event) {
        TelescopeView.onScroll(event);
    }

    @SubscribeEvent
    public void onMovement(MovementInputUpdateEvent event) {
        TelescopeView.onMovement(event);
    }

    @SubscribeEvent
    public void onHand(RenderHandEvent event) {
        TelescopeView.onHand(event);
    }

    /**
     * LOW priority runs this after normal-priority listeners, so it blends whatever colour they
     * leave.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public void onFogColor(ViewportEvent.ComputeFogColor event) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        float partialTick = (float) event.getPartialTick();
        // Blend the fog toward the TrailerNight colour, unless the camera is inside a fluid.
        float fogWeight = TrailerNight.fogWeight();
        // Weights at or below 0.002 are skipped. For example, weight 0.5, incoming red 0.8 and
        // TrailerNight red 0.2 give red 0.5.
        if (fogWeight > 0.002F && event.getCamera().getFluidInCamera() == FogType.NONE) {
            event.setRed(Mth.lerp(fogWeight, event.getRed(), TrailerNight.fogRed()));
            event.setGreen(Mth.lerp(fogWeight, event.getGreen(), TrailerNight.fogGreen()));
            event.setBlue(Mth.lerp(fogWeight, event.getBlue(), TrailerNight.fogBlue()));
        }
        // Eclipse: darken the fog by the eclipse dimming, and tint it a dim red
        // toward totality.
        float dim = Eclipses.skyDim(level, partialTick);
        // A dim of 0.999 or more means no eclipse darkening, so the colour is left as it is.
        if (dim >= 0.999F) {
            return;
        }
        Eclipses.State s = Eclipses.state(level, partialTick);
        // For example, totality 1 gives tint 0.55; with dim 0.3 and red 0.6 the base is 0.18 and
        // red becomes 0.18 + 0.55 × (0.42 − 0.18) ≈ 0.312. This step works on the already blended
        // colour and has no fluid check.
        float tint = s.totality * 0.55F;
        event.setRed(Mth.lerp(tint, event.getRed() * dim, 0.42F));
        event.setGreen(Mth.lerp(tint, event.getGreen() * dim, 0.26F));
        event.setBlue(Mth.lerp(tint, event.getBlue() * dim, 0.24F));
    }

    @SubscribeEvent
    public void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientLapse.reset();
        TelescopeView.reset();
    }

    @SubscribeEvent
    public void onLevelUnload(LevelEvent.Unload event) {
        // Level unload also fires for server levels in a single-player game, and only client
        // levels reset the sky renderer, lapse and telescope.
        if (event.getLevel().isClientSide()) {
            SkyRenderer.onLevelUnload();
            ClientLapse.reset();
            TelescopeView.reset();
        }
    }
}
