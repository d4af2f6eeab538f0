package dev.garbelio.sleep;

import dev.garbelio.Garbelio;
import dev.garbelio.core.GarbelioConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/**
 * Client hooks for the sleep visuals: gradual darkening in, slow camera tilt toward the sky,
 * 24h clock in the overlay, and the roof check above the bed.
 */
public final class SleepOverlay {
    private SleepOverlay() {}

    /** Active ticks for the dark fade-in. */
    private static final int FADE_IN_TICKS = 30;

    /** Ticks for the camera to reach the sky angle. */
    private static final int CAMERA_TICKS = 50;

    /** Pitch the camera turns to (negative looks up). */
    private static final float SKY_PITCH = -62.0f;

    /** True when there is a roof above the bed. Rechecked every 20 ticks. */
    private static boolean roofAbove = true;
    /**
     * 0 makes the first active tick run the roof check at once.
     */
    private static int roofCheckIn = 0;

    public static void tick() {
        if (!ClientLapse.isActive()) {
            // Resetting means a new lapse checks the roof on its first tick.
            roofCheckIn = 0;
            return;
        }
        // The check runs on one active tick in every 20.
        if (--roofCheckIn > 0) return;
        roofCheckIn = 20;

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        if (player == null || level == null) {
            // Defaulting to a roof keeps the camera untilted.
            roofAbove = true;
            return;
        }
        // The ray starts 1 block above the feet and goes 12 blocks up. Any collider block counts
        // as a roof, and fluids do not.
        Vec3 eye = player.position().add(0, 1.0, 0);
        HitResult hit = level.clip(new ClipContext(eye, eye.add(0, 12, 0), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, player));
        boolean roof = hit.getType() == HitResult.Type.BLOCK;
        if (roof != roofAbove) {
            Garbelio.LOGGER.debug("[Garbelio] Sleep camera: roof above bed = {} ({})", roof, hit.getLocation());
        }
        roofAbove = roof;
    }

    /** Replaces the vanilla sleep overlay with an eased one while a lapse is active, and fades it
     * out just after a lapse ended. */
    public static void onGuiLayer(RenderGuiLayerEvent.Pre event) {
        if (!event.getName().equals(VanillaGuiLayers.SLEEP_OVERLAY)) return;
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        if (player == null || level == null) return;
        int timer = player.getSleepTimer();
        if (timer <= 0) return;

        boolean active = ClientLapse.isActive();
        // Just after a lapse ended: fade back out.
        boolean wakeFade = !active && ClientLapse.ticksSinceEnd() < 15 && timer > 100;
        if (!active && !wakeFade) return;

        event.setCanceled(true);
        GuiGraphics g = event.getGuiGraphics();
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        int w = g.guiWidth();
        int h = g.guiHeight();
        int darkAlpha;
        float strength;

        float dark = GarbelioConfig.overlayDarkness();
        if (active) {
            float t = ease(Mth.clamp((ClientLapse.ticksActive() + pt) / FADE_IN_TICKS, 0.0f, 1.0f));
            strength = t;
            // At t = 0 the alpha starts at 0.8627451 and eases to the configured darkness. For
            // example, t = 0.5 with darkness 0.6 gives alpha 186.
            darkAlpha = (int) (Mth.lerp(t, 0.8627451f, dark) * 255.0f);
        } else { // fade out over sleep timer ticks 100 to 110
            // Example: timer 105 with pt 0 gives out = 0.5.
            float out = 1.0f - Mth.clamp((timer - 100 + pt) / 10.0f, 0.0f, 1.0f);
            strength = out;
            darkAlpha = (int) (dark * out * 255.0f);
        }
        // Alpha goes in the top byte over the fixed RGB 0x101020.
        g.fill(RenderType.guiOverlay(), 0, 0, w, h, (darkAlpha << 24) | 0x101020);
        // Vignette bands at the top and bottom.
        int vig = (int) (158.1f * strength) << 24;
        // A quarter of the screen height, but at least 40 px.
        int band = Math.max(h / 4, 40);
        g.fillGradient(0, 0, w, band, vig, 0);
        g.fillGradient(0, h - band, w, h, 0, vig);

        // Big 24h clock at the top of the overlay, slowly lighting up with the intro.
        if (!active || !GarbelioConfig.showClock()) return;
        long t = Math.floorMod(level.getDayTime(), 24000L);
        // Day time 0 is 06:00. For example, t = 13500 gives 19:30.
        int hours = (int) ((t / 1000 + 6) % 24);
        int minutes = (int) (t % 1000 * 60 / 1000);
        String clock = String.format("%02d:%02d", hours, minutes);
        int textAlpha = (int) (Mth.clamp(strength, 0.0f, 1.0f) * 235f);
        // Nearly invisible text is not drawn.
        if (textAlpha > 8) {
            int color = (textAlpha << 24) | 0xE8EEFF;
            g.pose().pushPose();
            // Translated before scaling, so the offset is in screen pixels. The text is centred in
            // the top band and kept at least 12 px from the top.
            g.pose().translate(w / 2f, Math.max(band / 2f - 9f, 12f), 0);
            g.pose().scale(2.0f, 2.0f, 1.0f);
            g.drawCenteredString(mc.font, clock, 0, 0, color);
            g.pose().popPose();
        }
    }

    /**
     * Tilts the sleeping local player's camera toward the sky while a lapse is active and there is
     * no roof above. Returns {@code {yaw, pitch}}, or {@code null} for no change. The offset is
     * derived from {@code ticksActive()} rather than a per-frame accumulator, so the frame rate
     * does not affect the speed.
     */
    public static float[] skyCameraAngles(Entity entity, float yaw, float pitch, float partialTick) {
        if (!ClientLapse.isActive() || !GarbelioConfig.skyCamera() || roofAbove) return null;
        if (!(entity instanceof LivingEntity living) || !living.isSleeping()) return null;
        // Only the local player's camera is tilted.
        if (entity != Minecraft.getInstance().player) return null;

        float age = ClientLapse.ticksActive() + partialTick;
        float t = ease(Mth.clamp(age / CAMERA_TICKS, 0.0f, 1.0f));
        // Slow yaw drift while tilting up.
        return new float[] {yaw + t * age * 0.04f, Mth.lerp(t, pitch, SKY_PITCH)};
    }

    private static float ease(float t) {
        // Example: 0.25 maps to 0.15625, and 0.5 stays 0.5.
        return t * t * (3.0f - 2.0f * t); // smoothstep
    }
}
