/*
 * Keeps the client-side state for looking through one telescope block and applies it through event
 * hooks. enter stores the block position, saves the camera type, forces first person and turns the
 * player to the block entity's stored aim. clientTick eases zoom, counts down the sun flash, and
 * exits when the block is gone, the player moves away, dies, sneaks anew or opens a screen other
 * than chat or pause; every third tick it also refreshes the target text. updateTarget finds the
 * sky object nearest the view centre and fills the three text lines that TelescopeHud reads. The
 * hooks divide the FOV by zoom, slow the mouse, turn scrolling into zoom, zero movement, hide the
 * hand and replace the crosshair and survival HUD layers.
 */
package dev.garbelio.telescope;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.garbelio.Garbelio;
import dev.garbelio.content.TelescopeBlock;
import dev.garbelio.content.TelescopeBlockEntity;
import dev.garbelio.core.GarbelioConfig;
import dev.garbelio.sky.DeepSky;
import dev.garbelio.sky.Eclipses;
import dev.garbelio.sky.FallingStars;
import dev.garbelio.sky.Planets;
import dev.garbelio.sky.SkyAssets;
import dev.garbelio.sky.SkyState;
import dev.garbelio.sky.StarCatalogue;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Eyepiece controller for the telescope block.
 *
 * <p>While {@code active}: first-person lock at the telescope's stored aim, scroll
 * zooms, movement input is zeroed, and the HUD collapses to the telescope overlay.
 * Sneaking steps back out.
 */
public final class TelescopeView {

    /** Height of the eyepiece relative to the block's position. */
    public static final double PIVOT_Y = 0.8125;
    /**
     * MIN_ZOOM is the lower clamp for every zoom change, the upper clamp comes from config, and
     * START_ZOOM is restored on each enter.
     */
    private static final float MIN_ZOOM = 2f;
    private static final float START_ZOOM = 4f;
    /**
     * The base FOV is used only to size the target search window; the rendered FOV divides the
     * game's own value instead.
     */
    private static final float BASE_FOV = 70f;

    /** Looking through a telescope block. */
    private static boolean active;
    /**
     * Null when no telescope has been used or after reset; exit leaves it set.
     */
    @Nullable private static BlockPos pos;
    /**
     * Scrolling sets zoomTarget, clientTick eases zoom toward it, and prevZoom keeps last tick's
     * zoom for interpolation.
     */
    private static float zoomTarget = START_ZOOM;
    private static float zoom = START_ZOOM;
    private static float prevZoom = START_ZOOM;
    private static boolean constellations;
    /**
     * Restored by exit.
     */
    @Nullable private static CameraType savedCamera;
    /** Sneak is still being held from before the mount — wait for a fresh press. */
    private static boolean sneakHeld;
    /**
     * Ticks since enter, used to throttle target searches.
     */
    private static int ticks;
    /** Counts down the flash after looking at the sun. */
    private static int flashTicks;

    /**
     * An empty string means there is nothing to display on that line.
     */
    private static String targetLine = "";
    private static String placeLine = "";
    /** Current named sky event (eclipse phase, meteor shower), or "". */
    private static String eventLine = "";
    /** Logs the target search when set. */
    public static boolean debug;

    public static boolean isActive() {
        return active;
    }

    /**
     * False whenever no view is active or pos is null.
     */
    public static boolean isUsing(BlockPos p) {
        return active && p.equals(pos);
    }

    public static float zoom(float partialTick) {
        return Mth.lerp(partialTick, prevZoom, zoom);
    }

    /** Sets the zoom immediately, without easing. */
    public static void setZoom(float z) {
        // All three values are set so there is neither easing nor an interpolation jump; a request
        // above the configured maximum is clamped to it.
        zoom = prevZoom = zoomTarget = Mth.clamp(z, MIN_ZOOM, GarbelioConfig.telescopeMaxZoom());
    }

    public static boolean constellations() {
        return constellations;
    }

    public static void toggleConstellations() {
        constellations = !constellations;
    }

    public static void setConstellations(boolean on) {
        constellations = on;
    }

    public static int flashTicks() {
        return flashTicks;
    }

    public static String targetLine() {
        return targetLine;
    }

    public static String placeLine() {
        return placeLine;
    }

    public static String eventLine() {
        return eventLine;
    }

    /**
     * The local player's current view direction, or a default upward aim without a player.
     *
     * @return {yaw, pitch}
     */
    public static float[] aim() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            // With no player present, the fallback is yaw 0 at the block entity's rest pitch.
            return new float[]{0f, TelescopeBlockEntity.REST_PITCH};
        }
        return new float[]{player.getYRot(), player.getXRot()};
    }

    public static void enter(BlockPos p, Direction facing) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        // Without a player or level nothing changes and the view stays inactive.
        if (player == null || mc.level == null) {
            return;
        }
        pos = p;
        active = true;
        ticks = 0;
        zoom = prevZoom = zoomTarget = START_ZOOM;

        // A sneak already held while mounting is recorded here so clientTick does not exit on the
        // very first tick.
        sneakHeld = player.isShiftKeyDown();
        savedCamera = mc.options.getCameraType();
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        // The facing direction and rest pitch are used only when the block entity is missing or is
        // not a telescope.
        float yaw = facing.toYRot();
        float pitch = TelescopeBlockEntity.REST_PITCH;
        BlockEntity be = mc.level.getBlockEntity(p);
        if (be instanceof TelescopeBlockEntity t) {
            yaw = t.yaw;
            pitch = t.pitch;
        }
        look(player, yaw, pitch);

        player.playSound(SoundEvents.SPYGLASS_USE, 1f, 1f);
        mc.gui.setOverlayMessage(Component.literal(
                "Scroll to zoom  -  K for constellations  -  sneak to step back")
                .withStyle(ChatFormatting.GRAY), false);
        // The text is filled at once rather than waiting for the third tick; this search can also
        // detect the sun and exit immediately.
        updateTarget(mc, mc.level, player);
    }

    public static void exit() {
        if (!active) {
            return;
        }
        // pos and the text lines are left as they were, and flashTicks keeps counting, so a sun
        // flash continues after leaving.
        active = false;
        Minecraft mc = Minecraft.getInstance();
        if (savedCamera != null) {
            mc.options.setCameraType(savedCamera);
        }
        if (mc.player != null) {
            mc.player.playSound(SoundEvents.SPYGLASS_STOP_USING, 1f, 1f);
        }
    }

    /**
     * Unlike exit, this restores no camera type and plays no sound.
     */
    public static void reset() {
        active = false;
        pos = null;
        flashTicks = 0;
    }

    /**
     * The previous-tick rotations are set as well, so interpolation shows no turn from the old
     * view.
     */
    private static void look(LocalPlayer player, float yaw, float pitch) {
        player.setYRot(yaw);
        player.setXRot(pitch);
        player.yRotO = yaw;
        player.xRotO = pitch;
        player.setYHeadRot(yaw);
        player.yHeadRotO = yaw;
    }

    public static void clientTick() {
        // Easing covers 35% of the remaining gap each tick: from 4 toward 8 gives 5.4, then 6.31.
        // It runs even when inactive, so zoom still settles.
        prevZoom = zoom;
        zoom += (zoomTarget - zoom) * 0.35f;
        // The flash also counts down after exit, which is what lets the sun flash outlive the
        // view.
        if (flashTicks > 0) {
            flashTicks--;
        }
        if (!active) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        // With the player, level or position gone, the view is dropped without the camera restore
        // that exit performs.
        if (player == null || level == null || pos == null) {
            reset();
            return;
        }
        ticks++;

        // Leave when the block is gone, the player walks away, dies or opens another screen.
        boolean gone = !(level.getBlockState(pos).getBlock() instanceof TelescopeBlock)
                || player.distanceToSqr(Vec3.atCenterOf(pos)) > 9.0
                || player.isDeadOrDying()
                || (mc.screen != null && !(mc.screen instanceof ChatScreen)
                && !(mc.screen instanceof PauseScreen));
        if (gone) {
            exit();
            return;
        }
        // Sneaking steps back, once a sneak held since mounting has been released.
        if (player.isShiftKeyDown()) {
            // Only a sneak pressed after an earlier release triggers exit.
            if (!sneakHeld) {
                exit();
                return;
            }
        } else {
            sneakHeld = false;
        }

        // Searches run on ticks 3, 6, 9 and so on, which spares a full sky scan every tick.
        if (ticks % 3 == 0) {
            updateTarget(mc, level, player);
        }
    }

    private static void updateTarget(Minecraft mc, ClientLevel level, LocalPlayer player) {
        // The SkyState is built with an identity model matrix and the current projection and
        // camera, so directions come out in world space.
        SkyState st = SkyState.of(level, 1f, new Matrix4f(),
                RenderSystem.getProjectionMatrix(), mc.gameRenderer.getMainCamera());
        Vector3f look = player.getViewVector(1f).toVector3f();
        // Half the field of view in degrees.
        double fovHalf = BASE_FOV / 2.0 / Math.max(1f, zoom);

        // Looking at the sun outside totality flashes the screen and steps back.
        if (st.sunAlt > 0f && st.eclipse.totality < 0.5f
                && angle(st.sunDir, look) < fovHalf * 0.9 + 1.0) {
            flashTicks = 30;
            mc.gui.setOverlayMessage(Component.literal(
                    "Never look at the sun through a telescope!")
                    .withStyle(ChatFormatting.RED), false);
            exit();
            return;
        }

        // Magnification-scaled search window: high zoom finds only what is centred.
        double reach = Math.max(0.6, fovHalf * 0.22);
        String name = null;
        String extra = null;
        // Starting best at reach means only objects inside the window count, and each closer
        // candidate replaces the previous one.
        double best = reach;

        Vector3f dir = new Vector3f();
        // The Moon is taken as opposite the sun; it counts when barely below the horizon or higher
        // and within reach plus 1.8 degrees.
        Vector3f moon = new Vector3f(st.sunDir).negate();
        if (moon.y > -0.05f && angle(moon, look) < reach + 1.8) {
            name = "The Moon";
            extra = moonPhase(level.getMoonPhase());
            // Every later search requires best >= 0, so this setting skips the planet, star and
            // deep-sky searches.
            best = -1; // the Moon takes precedence over everything else
        }
        // Planets and then named stars compete for the same best angle, so a star nearer than a
        // planet replaces it.
        if (best >= 0 && GarbelioConfig.planets()) {
            for (Planets.Position p : Planets.compute(st.days)) {
                st.worldDirection(p.raDeg(), p.decDeg(), dir);
                double a = angle(dir, look);
                if (a < best) {
                    best = a;
                    name = p.planet().name();
                    extra = String.format("mag %.1f, %.2f AU, %.0f%% lit",
                            p.magnitude(), p.distAU(), p.illuminated() * 100);
                }
            }
        }
        StarCatalogue cat = SkyAssets.catalogue();
        if (best >= 0 && cat != null) {
            for (StarCatalogue.NamedStar s : cat.names) {
                st.worldDirection(cat.ra[s.index()], cat.dec[s.index()], dir);
                double a = angle(dir, look);
                if (a < best) {
                    best = a;
                    name = s.name();
                    extra = String.format("mag %.1f", cat.mag[s.index()]);
                }
            }
        }
        // The deep-sky search uses a window 1.6 times wider than the reach.
        if (best >= 0 && name == null) {
            // Deep-sky objects only when nothing else is in reach.
            DeepSky.Body b = DeepSky.nearest(st, look, reach * 1.6);
            if (b != null) {
                name = b.name();
                extra = b.designation();
            }
        }

        // Constellation under the centre: generous angle, stable label.
        String constellation = null;
        if (cat != null) {
            // The constellation limit is a fixed 22 degrees regardless of zoom, and the nearest
            // constellation centre wins.
            double bestC = 22;
            for (StarCatalogue.Constellation c : cat.constellations) {
                st.worldDirection(c.ra(), c.dec(), dir);
                double a = angle(dir, look);
                if (a < bestC) {
                    bestC = a;
                    constellation = c.name();
                }
            }
        }

        // For example "The Moon  (full)", or just the name when there is no extra text.
        targetLine = name == null ? "" : (extra == null ? name : name + "  (" + extra + ")");
        // The debug log lists every planet's angle from the view, not only those inside the reach.
        if (debug && GarbelioConfig.planets()) {
            StringBuilder sb = new StringBuilder("[Garbelio] Telescope target search: reach ")
                    .append(String.format("%.2f", reach));
            for (Planets.Position p : Planets.compute(st.days)) {
                st.worldDirection(p.raDeg(), p.decDeg(), dir);
                sb.append(String.format(" %s %.2f", p.planet().name(), angle(dir, look)));
            }
            sb.append(" -> '").append(targetLine).append("'");
            Garbelio.LOGGER.info(sb.toString());
        }
        // Altitude comes from the y component of the unit look vector: y = 0.5 gives 30 degrees.
        // The clamp keeps asin within its domain.
        double alt = Math.toDegrees(Math.asin(Mth.clamp(look.y, -1f, 1f)));
        // Yaw 0 gives azimuth 180, which compass maps to "S".
        double az = Mth.positiveModulo(player.getYRot() + 180.0, 360.0);
        placeLine = (constellation != null ? "in " + constellation + "   " : "")
                + String.format("alt %.0f\u00b0  az %.0f\u00b0 %s", alt, az, compass(az));

        // An eclipse takes the top line over a meteor shower.
        String shower = FallingStars.describeShower(st);
        String eclipse = Eclipses.describe(st.eclipse);
        // If the eclipse text is empty and there is no shower, the line is cleared to "".
        eventLine = !eclipse.isEmpty() ? eclipse : (shower != null ? shower : "");
    }

    private static double angle(Vector3f a, Vector3f b) {
        // Dividing by both lengths means the inputs need not be unit vectors, and the clamp guards
        // acos against rounding just outside [-1, 1].
        return Math.toDegrees(Math.acos(
                Mth.clamp(a.dot(b) / (a.length() * b.length()), -1f, 1f)));
    }

    private static String compass(double az) {
        String[] names = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
        // The result rounds to the nearest 45-degree sector, and % 8 folds 360 back to N: azimuth
        // 350 gives round(7.78) = 8, which maps to "N".
        return names[(int) Math.round(az / 45.0) % 8];
    }

    private static String moonPhase(int phase) {
        // Phases 0 to 6 are named explicitly; 7 and any other value fall to the default.
        return switch (phase) {
            case 0 -> "full";
            case 1 -> "waning gibbous";
            case 2 -> "last quarter";
            case 3 -> "waning crescent";
            case 4 -> "new";
            case 5 -> "waxing crescent";
            case 6 -> "first quarter";
            default -> "waxing gibbous";
        };
    }

    // ---- Event hooks ---------------------------------------------------------

    /**
     * Camera position for the local player while mounted: 0.6 blocks behind the
     * eyepiece pivot along the view direction, otherwise null.
     */
    @Nullable
    public static Vec3 cameraPosition(Entity entity, float yaw, float pitch) {
        // Returns null for every entity except the local player.
        if (!active || pos == null
                || entity != Minecraft.getInstance().player) {
            return null;
        }
        Vec3 dir = Vec3.directionFromRotation(pitch, yaw);
        // The pivot is the block centre horizontally, raised by PIVOT_Y, and the camera sits 0.6
        // blocks back from it along the view direction.
        return new Vec3(pos.getX() + 0.5, pos.getY() + PIVOT_Y, pos.getZ() + 0.5).subtract(dir.scale(0.6));
    }

    public static void onFov(ViewportEvent.ComputeFov event) {
        if (!active) {
            return;
        }
        // Uses the interpolated zoom: a 70-degree FOV at zoom 4 becomes 17.5 degrees.
        event.setFOV(event.getFOV() / Math.max(1f, zoom((float) event.getPartialTick())));
    }

    public static void onTurn(CalculatePlayerTurnEvent event) {
        if (!active) {
            return;
        }
        // Slow the mouse down as magnification grows.
        double factor = 1.0 / Math.pow(Math.max(1f, zoom), 0.85);
        // Sensitivity is mapped to s * 0.6 + 0.2, scaled, then mapped back: s = 0.5 gives 0.5 *
        // 0.675 = 0.3375, then (0.3375 - 0.2) / 0.6, about 0.229.
        event.setMouseSensitivity(((event.getMouseSensitivity() * 0.6 + 0.2) * Math.cbrt(factor) - 0.2) / 0.6);
        // Cinematic smoothing is forced on while observing.
        event.setCinematicCameraEnabled(true);
    }

    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (!active || Minecraft.getInstance().screen != null) {
            return;
        }
        double delta = event.getScrollDeltaY();
        if (delta != 0) {
            // Each notch multiplies the target by 1.22 (4 becomes 4.88, or 3.28 scrolling the
            // other way), and cancelling stops the scroll from being handled elsewhere.
            zoomTarget = Mth.clamp((float) (zoomTarget * Math.pow(1.22, delta)),
                    MIN_ZOOM, GarbelioConfig.telescopeMaxZoom());
            event.setCanceled(true);
        }
    }

    public static void onMovement(MovementInputUpdateEvent event) {
        if (!active) {
            return;
        }
        Input in = event.getInput();
        // All movement impulses and key flags are cleared so the player stays at the eyepiece.
        in.forwardImpulse = 0f;
        in.leftImpulse = 0f;
        in.right = in.left = in.down = in.up = in.jumping = false;
    }

    public static void onHand(RenderHandEvent event) {
        if (active) {
            // The hand is hidden while observing.
            event.setCanceled(true);
        }
    }

    public static void onGuiLayer(RenderGuiLayerEvent.Pre event) {
        // While active, the crosshair layer is replaced by the full overlay; after exit, only a
        // remaining flash is drawn there.
        if (event.getName().equals(VanillaGuiLayers.CROSSHAIR)) {
            if (active) {
                event.setCanceled(true);
                TelescopeHud.render(event.getGuiGraphics(),
                        event.getPartialTick().getGameTimeDeltaPartialTick(false));
            } else if (flashTicks > 0) {
                TelescopeHud.renderFlash(event.getGuiGraphics(),
                        event.getPartialTick().getGameTimeDeltaPartialTick(false));
            }
        } else if (active && (event.getName().equals(VanillaGuiLayers.HOTBAR)
                || event.getName().equals(VanillaGuiLayers.EXPERIENCE_BAR)
                || event.getName().equals(VanillaGuiLayers.EXPERIENCE_LEVEL)
                || event.getName().equals(VanillaGuiLayers.PLAYER_HEALTH)
                || event.getName().equals(VanillaGuiLayers.ARMOR_LEVEL)
                || event.getName().equals(VanillaGuiLayers.FOOD_LEVEL)
                || event.getName().equals(VanillaGuiLayers.AIR_LEVEL)
                || event.getName().equals(VanillaGuiLayers.JUMP_METER)
                || event.getName().equals(VanillaGuiLayers.VEHICLE_HEALTH)
                || event.getName().equals(VanillaGuiLayers.SELECTED_ITEM_NAME))) {
            // These survival and hotbar layers are hidden while active; every other layer is left
            // alone.
            event.setCanceled(true);
        }
    }
}
