/*
 * Drives a client-tick state machine in a singleplayer world that photographs the sky in many
 * set-ups and then quits. After a warm-up, it runs each pass in turn: the pass's sky style is set,
 * and each shot sets server and client day time, the star map, a forced weather clarity, a forced
 * eclipse or a telescope aim. It then waits a fixed number of ticks and grabs the frame. After the
 * last pass it restores the user's style and opens the options screen for one more shot. It then
 * either stops or builds a bed and shoots the sleep time-lapse at intervals. Progress lives in the
 * step, wait, pass and shots fields. finish clears every global override before stopping the
 * client.
 */
package dev.garbelio.client;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.garbelio.Garbelio;
import dev.garbelio.client.gui.GarbelioOptionsScreen;
import dev.garbelio.content.GarbelioBlocks;
import dev.garbelio.content.TelescopeBlock;
import dev.garbelio.core.GarbelioConfig;
import dev.garbelio.sky.Eclipses;
import dev.garbelio.sky.Planets;
import dev.garbelio.sky.SkyConditions;
import dev.garbelio.sky.SkyRenderer;
import dev.garbelio.sky.SkyState;
import dev.garbelio.sleep.ClientLapse;
import dev.garbelio.telescope.TelescopeView;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.InBedChatScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Dev-only: drives the shot list in a singleplayer world and screenshots
 * everything.
 * <p>
 * It writes garbelio-*.png into the game directory, then quits.
 */
public final class DevShots {
    /**
     * Type, kind and progress are passed unchanged to Eclipses.forceAt; the partial and diamond
     * shots reuse Kind.TOTAL at earlier progress values rather than a separate kind.
     */
    private record Eclipse(Eclipses.Type type, Eclipses.Kind kind, float progress) {}

    /**
     * ra and dec are used directly unless planet is set and Planets.compute returns a position
     * with that name, in which case that position replaces them; zoom and figures go to
     * TelescopeView.setZoom and setConstellations.
     */
    private record Scope(@Nullable String planet, double ra, double dec, float zoom, boolean figures) {}

    /**
     * time is written to every server level and the client level; yaw and pitch are used only when
     * scope is null; clarity goes into SkyConditions.override, where NaN is the same value the
     * reset paths write.
     */
    private record Shot(String name, long time, float yaw, float pitch, boolean starMap, float clarity,
                        @Nullable Eclipse eclipse, @Nullable Scope scope) {
        /**
         * Plain view: no star map, NaN clarity, no eclipse, no telescope.
         */
        Shot(String name, long time, float yaw, float pitch) { this(name, time, yaw, pitch, false, Float.NaN, null, null); }
        Shot(String name, long time, float yaw, float pitch, boolean starMap, float clarity) {
            this(name, time, yaw, pitch, starMap, clarity, null, null);
        }
        Shot(String name, long time, float yaw, float pitch, Eclipse eclipse) {
            this(name, time, yaw, pitch, false, Float.NaN, eclipse, null);
        }
        /**
         * The 0 and -45 view is never used, because apply replaces it with the aim toward the
         * scope's target; clarity is pinned at 0.95 for all telescope shots.
         */
        Shot(String name, long time, Scope scope) { this(name, time, 0f, -45f, false, 0.95f, null, scope); }
    }

    private static final Eclipse SOLAR_PARTIAL = new Eclipse(Eclipses.Type.SOLAR, Eclipses.Kind.TOTAL, -0.50f);
    private static final Eclipse SOLAR_DIAMOND = new Eclipse(Eclipses.Type.SOLAR, Eclipses.Kind.TOTAL, -0.136f);
    private static final Eclipse SOLAR_TOTAL = new Eclipse(Eclipses.Type.SOLAR, Eclipses.Kind.TOTAL, 0.0f);
    private static final Eclipse SOLAR_ANNULAR = new Eclipse(Eclipses.Type.SOLAR, Eclipses.Kind.ANNULAR, 0.0f);
    private static final Eclipse LUNAR_TOTAL = new Eclipse(Eclipses.Type.LUNAR, Eclipses.Kind.TOTAL, 0.15f);
    private static final Eclipse LUNAR_PARTIAL = new Eclipse(Eclipses.Type.LUNAR, Eclipses.Kind.TOTAL, -0.62f);

    /**
     * Each name becomes garbelio-<name>.png, grabbed in list order; times are day-time ticks, for
     * example 18000 for the night shots and 6000 for noon.
     */
    private static final List<Shot> SOFT_SHOTS = List.of(
            new Shot("night-south", 18000, 0, -35),
            new Shot("night-up", 18000, 0, -89),
            new Shot("night-east", 16500, -90, -30),
            new Shot("night-north", 19000, 180, -35),
            new Shot("night-west", 20500, 90, -25),
            new Shot("night-horizon", 18000, -45, -8),
            new Shot("night-crystal", 18000, 0, -35, false, 1.0f),
            new Shot("night-hazy", 18000, 0, -35, false, 0.18f),
            new Shot("night-murky", 18000, 0, -35, false, 0.0f),
            new Shot("starmap", 18000, 0, -40, true, Float.NaN),
            new Shot("dawn", 23200, -90, -12),
            new Shot("dawn-west", 23200, 90, -15),
            new Shot("sunrise", 23900, -90, -15),
            new Shot("morning", 1500, -90, -25),
            new Shot("noon", 6000, 180, -45),
            new Shot("noon-hazy", 6000, 180, -45, false, 0.08f),
            new Shot("noon-sun", 6000, 0, -82),
            new Shot("afternoon", 10000, 90, -20),
            new Shot("sunset", 12400, 90, -8),
            new Shot("sunset-hazy", 12400, 90, -8, false, 0.10f),
            new Shot("sunset-east", 12400, -90, -12),
            new Shot("dusk", 13100, 90, -12),
            new Shot("dusk-east", 13100, -90, -12),
            new Shot("late-dusk", 13700, 90, -15),
            // Eclipse states at noon, mostly looking straight up at the sun disc.
            new Shot("eclipse-partial", 6000, 0, -89, SOLAR_PARTIAL),
            new Shot("eclipse-diamond", 6000, 0, -89, SOLAR_DIAMOND),
            new Shot("eclipse-total", 6000, 0, -89, SOLAR_TOTAL),
            new Shot("eclipse-total-horizon", 6000, 0, -8, SOLAR_TOTAL),
            new Shot("eclipse-total-landscape", 6000, 180, -20, SOLAR_TOTAL),
            new Shot("eclipse-annular", 6000, 0, -89, SOLAR_ANNULAR),
            new Shot("eclipse-lunar", 18000, 0, -89, LUNAR_TOTAL),
            new Shot("eclipse-lunar-partial", 18000, 0, -89, LUNAR_PARTIAL),
            new Shot("telescope-jupiter", 18000, new Scope("Jupiter", 0, 0, 20, false)),
            new Shot("telescope-ring", 18000, new Scope(null, 283.4, 33.03, 30, false)),
            new Shot("telescope-lagoon", 18000, new Scope(null, 270.92, -24.38, 10, false)),
            new Shot("telescope-hercules", 18000, new Scope(null, 250.42, 36.46, 16, false)),
            new Shot("telescope-figures", 18000, new Scope(null, 247.35, -26.43, 2.5f, true)),
            new Shot("telescope-milkyway", 18000, new Scope(null, 275.0, -25.0, 2.0f, false)));
    /**
     * Shots taken under the TRAILER style, several with clarity 0.9 rather than the NaN of the
     * plain constructor.
     */
    private static final List<Shot> TRAILER_SHOTS = List.of(
            new Shot("trailer-night-south", 18000, 0, -35, false, 0.9f),
            new Shot("trailer-night-up", 18000, 0, -89, false, 0.9f),
            new Shot("trailer-night-west", 20500, 90, -25, false, 0.9f),
            new Shot("trailer-night-hazy", 18000, 0, -35, false, 0.18f),
            new Shot("trailer-starmap", 18000, 0, -40, true, 0.9f),
            new Shot("trailer-dawn", 23200, -90, -12),
            new Shot("trailer-noon", 6000, 180, -45),
            new Shot("trailer-noon-sun", 6000, 0, -82),
            new Shot("trailer-sunset", 12400, 90, -8),
            new Shot("trailer-dusk-east", 13100, -90, -12),
            new Shot("trailer-eclipse-partial", 6000, 0, -89, SOLAR_PARTIAL),
            new Shot("trailer-eclipse-diamond", 6000, 0, -89, SOLAR_DIAMOND),
            new Shot("trailer-eclipse-total", 6000, 0, -89, SOLAR_TOTAL),
            new Shot("trailer-eclipse-lunar", 18000, 0, -89, LUNAR_TOTAL),
            new Shot("trailer-telescope-jupiter", 18000, new Scope("Jupiter", 0, 0, 20, false)),
            new Shot("trailer-telescope-ring", 18000, new Scope(null, 283.4, 33.03, 30, false)),
            new Shot("trailer-telescope-figures", 18000, new Scope(null, 247.35, -26.43, 2.5f, true)));
    /**
     * Three shots under the TRAILER_NATURAL style.
     */
    private static final List<Shot> NATURAL_SHOTS = List.of(
            new Shot("natural-night-south", 18000, 0, -35, false, 0.9f),
            new Shot("natural-night-up", 18000, 0, -89, false, 0.9f),
            new Shot("natural-sunset", 12400, 90, -8));

    private record Pass(GarbelioConfig.SkyStyle style, List<Shot> shots) {}
    /**
     * Passes run in this order; each one sets its style before its first shot.
     */
    private static final List<Pass> PASSES = List.of(
            new Pass(GarbelioConfig.SkyStyle.SOFT, SOFT_SHOTS),
            new Pass(GarbelioConfig.SkyStyle.TRAILER, TRAILER_SHOTS),
            new Pass(GarbelioConfig.SkyStyle.TRAILER_NATURAL, NATURAL_SHOTS));
    /**
     * Soft-style copies of trailer-night-south and trailer-night-up with the same time, view and
     * 0.9 clarity, so the two styles can be compared frame for frame.
     */
    private static final List<Shot> SOFT_COMPARE = List.of(
            new Shot("night-south", 18000, 0, -35, false, 0.9f),
            new Shot("night-up", 18000, 0, -89, false, 0.9f));
    private static final List<Pass> TRAILER_PASSES = List.of(
            new Pass(GarbelioConfig.SkyStyle.SOFT, SOFT_COMPARE),
            new Pass(GarbelioConfig.SkyStyle.TRAILER, TRAILER_SHOTS),
            new Pass(GarbelioConfig.SkyStyle.TRAILER_NATURAL, NATURAL_SHOTS));

    /**
     * Counted only on ticks where the world is ready and no blocking screen is open; at 20 ticks
     * per second, this is about eight seconds.
     */
    private static final int WARMUP_TICKS = 160;
    /**
     * Ticks between applying a shot and grabbing it.
     */
    private static final int SETTLE_TICKS = 45;
    /**
     * Up to 14 sleep frames, 30 ticks apart, so at most about 420 ticks of time-lapse are covered.
     */
    private static final int SLEEP_SHOTS = 14;
    private static final int SLEEP_SHOT_INTERVAL = 30;

    private final boolean sleep;
    private int ticks;
    /**
     * The active pass's list; it is swapped when pass advances.
     */
    private List<Shot> shots = SOFT_SHOTS;
    private int pass;
    private List<Pass> passes = PASSES;
    /**
     * Captured once, just before the first shot is applied, so finish and the end of the last pass
     * can put the user's style back.
     */
    @Nullable
    private GarbelioConfig.SkyStyle originalStyle;
    /**
     * -1 means no shot of the current pass has been applied yet; shots.size() means the pass list
     * is used up.
     */
    private int step = -1;
    /**
     * Settle countdown during shots; it also serves as the give-up counter while waiting for the
     * time-lapse to start.
     */
    private int wait;
    private boolean optionsShot;
    private boolean sleepStarted;
    private int sleepShotsTaken;
    private boolean done;
    @Nullable
    private BlockPos scopePos;

    /**
     * "sleep" and "all" add the sleep sequence; "trailer" swaps in the comparison passes; any
     * other mode runs PASSES without sleeping.
     */
    public DevShots(String mode) {
        sleep = "sleep".equalsIgnoreCase(mode) || "all".equalsIgnoreCase(mode);
        // A small pass: the soft and trailer looks side by side.
        if ("trailer".equalsIgnoreCase(mode)) {
            passes = TRAILER_PASSES;
            shots = TRAILER_PASSES.get(0).shots();
        }
        Garbelio.LOGGER.info("[Garbelio] DevShots armed (sleep sequence: {})", sleep);
    }

    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        if (done) return;
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        IntegratedServer server = mc.getSingleplayerServer();

        // An unfocused window pauses the client.
        mc.options.pauseOnLostFocus = false;
        // Closes the pause menu so the sequence keeps running.
        if (mc.screen instanceof PauseScreen) mc.setScreen(null);

        if (player == null || mc.level == null || server == null) return;
        // Any other screen stalls the run without counting ticks; the bed chat and options screens
        // are allowed because this sequence opens them itself.
        if (mc.screen != null && !(mc.screen instanceof InBedChatScreen)
                && !(mc.screen instanceof GarbelioOptionsScreen))
            return;

        if (++ticks < WARMUP_TICKS) return;

        // The sky-on-screen shot list.
        if (step < shots.size()) {
            // Example: shot 0 is applied with wait 45; 45 ticks later wait reaches 0 and the frame
            // is grabbed; on the next tick step becomes 1 and the next shot is applied.
            if (wait > 0) {
                wait--;
                // step >= 0 skips the wait-free state after a pass change; optionsShot stops a
                // second grab of the last shot while the options and sleep steps reuse this
                // countdown with step set to the last index.
                if (wait == 0 && step >= 0 && !optionsShot) {
                    grab("garbelio-" + shots.get(step).name());
                }
                return;
            }
            step++;
            if (step < shots.size()) {
                // Only the first pass of the run gets here with a null originalStyle; later passes
                // set their style at the pass change below.
                if (originalStyle == null) {
                    originalStyle = GarbelioConfig.style();
                    GarbelioConfig.setStyle(passes.get(pass).style());
                }
                apply(mc, server, player, shots.get(step));
                wait = SETTLE_TICKS;
            } else {
                // End of a pass: drop all shot-specific state so the next pass or the options shot
                // starts from a plain sky.
                SkyConditions.override = Float.NaN;
                Eclipses.clearForce();
                if (TelescopeView.isActive()) TelescopeView.exit();
                if (SkyRenderer.starMap()) SkyRenderer.toggleStarMap();
                if (pass < passes.size() - 1) {
                    // Same sky, next look.
                    pass++;
                    GarbelioConfig.setStyle(passes.get(pass).style());
                    shots = passes.get(pass).shots();
                    step = -1;
                    return;
                }
                // Falls back to SOFT if no shot was ever applied.
                GarbelioConfig.setStyle(originalStyle != null ? originalStyle : GarbelioConfig.SkyStyle.SOFT);
                if (!optionsShot) {
                    optionsShot = true;
                    mc.setScreen(new GarbelioOptionsScreen(null));
                    // With step one below size and wait 10, the countdown runs, then step++ lands
                    // back in this branch with optionsShot set and the screen open.
                    step--; // Re-enter this state once the screen is up
                    wait = 10;
                } else if (mc.screen instanceof GarbelioOptionsScreen) {
                    grab("garbelio-options");
                    mc.setScreen(null);
                    step--;
                    wait = 5;
                } else if (!sleep) {
                    finish(mc);
                } else {
                    startSleep(server, player);
                    // step stays at size here, so after this one-tick wait the next ticks fall
                    // through to the time-lapse section below.
                    wait = 1;
                }
            }
            return;
        }

        // The timelapse shot sequence.
        if (!sleepStarted) {
            if (ClientLapse.isActive()) {
                sleepStarted = true;
                wait = 15; // Let the first fast-forwarded frame land
                Garbelio.LOGGER.info("[Garbelio] DevShots: time-lapse running at rate {}", ClientLapse.rate());
            } else if (++wait > 400) {
                Garbelio.LOGGER.warn("[Garbelio] DevShots: the time-lapse never started (player sleeping: {})",
                        player.isSleeping());
                finish(mc);
            }
            return;
        }
        // The first frame comes 15 ticks after the time-lapse is seen, then one every 30 ticks.
        if (--wait > 0) return;
        wait = SLEEP_SHOT_INTERVAL;
        grab("garbelio-sleep-" + sleepShotsTaken);
        sleepShotsTaken++;
        // Quit once enough shots are taken or the time-lapse has ended.
        if (sleepShotsTaken >= SLEEP_SHOTS
                || (!ClientLapse.isActive() && ClientLapse.ticksSinceEnd() > 40)) {
            finish(mc);
        }
    }

    /**
     * Applies one shot's full sky state and view; the caller then waits SETTLE_TICKS before
     * grabbing.
     */
    private void apply(Minecraft mc, MinecraftServer server, LocalPlayer player, Shot shot) {
        setTime(server, shot.time());
        // The server change is queued, so the client level is set at once to change the sky
        // without waiting for the server to sync.
        mc.level.setDayTime(shot.time());
        // toggleStarMap flips the state, so it is called only when the current state differs from
        // the shot's.
        if (SkyRenderer.starMap() != shot.starMap()) SkyRenderer.toggleStarMap();
        // Hold the weather feature at the level this shot demonstrates, wherever
        // the weather cycle happens to be.
        SkyConditions.override = shot.clarity();
        // Cleared first so an eclipse from the previous shot does not carry into a shot without
        // one.
        Eclipses.clearForce();
        if (shot.eclipse() != null) {
            Eclipses.forceAt(mc.level, shot.eclipse().type(), shot.eclipse().kind(),
                    shot.eclipse().progress());
        }
        Scope scope = shot.scope();
        if (scope == null) {
            if (TelescopeView.isActive()) TelescopeView.exit();
            look(player, shot.yaw(), shot.pitch());
            return;
        }
        // Place a scope to look through.
        if (scopePos == null) {
            // The scope is placed once, at the first telescope shot, two blocks toward -x and one
            // up from the player; later telescope shots reuse this position.
            scopePos = player.blockPosition().offset(-2, 1, 0);
            BlockPos at = scopePos;
            // World edits run on the server thread and only in the level of the player's
            // dimension; flag 3 sends block updates to clients, and the blocks above and around
            // the scope are emptied so they do not block it.
            server.execute(() -> {
                for (ServerLevel level : server.getAllLevels()) {
                    if (level.dimension() != player.level().dimension()) continue;
                    for (BlockPos clear : new BlockPos[]{at.above(), at.above(2), at.north(), at.south(), at.east(), at.west(),
                            at.north().above(), at.south().above(), at.east().above(), at.west().above()}) {
                        if (!level.getBlockState(clear).isAir()) level.setBlock(clear, Blocks.AIR.defaultBlockState(), 3);
                    }
                    level.setBlock(at, GarbelioBlocks.TELESCOPE.get().defaultBlockState()
                            .setValue(TelescopeBlock.FACING, Direction.NORTH), 3);
                }
            });
        }
        // Entering again is skipped while the view already uses this scope, so zoom and
        // constellation settings are the only things that change between telescope shots.
        if (!TelescopeView.isUsing(scopePos)) TelescopeView.enter(scopePos, Direction.NORTH);
        TelescopeView.setZoom(scope.zoom());
        TelescopeView.setConstellations(scope.figures());

        // Aim through the scope at the target.
        SkyState st = SkyState.of(mc.level, 1f, new Matrix4f(),
                RenderSystem.getProjectionMatrix(), mc.gameRenderer.getMainCamera());
        double ra = scope.ra(), dec = scope.dec();
        if (scope.planet() != null) {
            // If several positions share the name, the last one wins; if none matches, the scope's
            // own ra and dec stay in use, which is 0, 0 for the Jupiter shots.
            for (Planets.Position p : Planets.compute(st.days)) {
                if (p.planet().name().equals(scope.planet())) {
                    ra = p.raDeg();
                    dec = p.decDeg();
                }
            }
        }
        Vector3f dir = st.worldDirection(ra, dec, new Vector3f());
        // Turns the direction into Minecraft angles, where yaw 0 faces +z and negative pitch looks
        // up: for example, (-1, 0, 0) gives yaw 90, and (0, 1, 0) gives pitch -90. y is clamped to
        // [-1, 1] so that rounding cannot make asin return NaN.
        float yaw = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
        float pitch = (float) Math.toDegrees(-Math.asin(Math.max(-1f, Math.min(1f, dir.y))));
        look(player, yaw, pitch);
        Garbelio.LOGGER.info("[Garbelio] DevShots: telescope on {} ({}, {}) alt {} zoom {}",
                shot.name(), ra, dec, Math.round(-pitch), scope.zoom());
        // Turn on the telescope view's debug mode.
        TelescopeView.debug = true;
    }

    /**
     * Queued on the server thread; sets every loaded level, not just the player's dimension.
     */
    private static void setTime(MinecraftServer server, long time) {
        server.execute(() -> {
            for (ServerLevel level : server.getAllLevels()) {
                level.setDayTime(time);
            }
        });
    }

    /**
     * The previous-tick rotations are set too, so partial-tick interpolation does not blend from
     * the old view in the grabbed frame.
     */
    private static void look(LocalPlayer player, float yaw, float pitch) {
        player.setYRot(yaw);
        player.setXRot(pitch);
        player.yRotO = yaw;
        player.xRotO = pitch;
        player.setYHeadRot(yaw);
        player.yHeadRotO = yaw;
    }

    /**
     * Runs on the server thread; if the server player cannot be found by UUID, nothing happens and
     * the client gives up after its 400-tick wait.
     */
    private static void startSleep(MinecraftServer server, LocalPlayer player) {
        server.execute(() -> {
            ServerPlayer sp = server.getPlayerList().getPlayer(player.getUUID());
            if (sp == null) return;
            ServerLevel level = sp.serverLevel();
            level.setDayTime(13000);
            // Recomputes sky darkness from the new day time before the sleep attempt checks for
            // night.
            level.updateSkyBrightness();
            sp.setGameMode(GameType.CREATIVE);
            // A bed to lie in, then the normal sleep path.
            BlockPos foot = sp.blockPosition().offset(2, 0, 0);
            BlockPos head = foot.relative(Direction.EAST);
            level.setBlock(foot.above(), Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(head.above(), Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(foot, Blocks.RED_BED.defaultBlockState().setValue(BedBlock.FACING, Direction.EAST)
                    .setValue(BedBlock.PART, BedPart.FOOT), 3);
            level.setBlock(head, Blocks.RED_BED.defaultBlockState().setValue(BedBlock.FACING, Direction.EAST)
                    .setValue(BedBlock.PART, BedPart.HEAD), 3);
            // The Either result becomes a log line: the problem on the left, "sleeping" on the
            // right.
            String outcome = sp.startSleepInBed(head)
                    .map(problem -> "problem " + problem, ok -> "sleeping");
            Garbelio.LOGGER.info("[Garbelio] DevShots: startSleepInBed -> {}", outcome);
        });
    }

    private static void grab(String name) {
        Minecraft mc = Minecraft.getInstance();
        // Reads the main render target, stores the file under the game directory, and logs the
        // message that Screenshot.grab reports back.
        Screenshot.grab(mc.gameDirectory, name + ".png", mc.getMainRenderTarget(),
                msg -> Garbelio.LOGGER.info("[Garbelio] DevShots: {}", msg.getString()));
    }

    private void finish(Minecraft mc) {
        // Set first so that later ticks return at once, even before the queued stop runs.
        done = true;
        SkyConditions.override = Float.NaN;
        Eclipses.clearForce();
        if (TelescopeView.isActive()) TelescopeView.exit();
        GarbelioConfig.SkyStyle back = originalStyle != null ? originalStyle : GarbelioConfig.SkyStyle.SOFT;
        // Style is restored only if it differs, with SOFT as the fallback when it was never
        // captured.
        if (GarbelioConfig.style() != back) GarbelioConfig.setStyle(back);
        Garbelio.LOGGER.info("[Garbelio] DevShots: done, quitting");
        // The stop is queued on the client thread instead of being called inside this tick
        // handler.
        mc.execute(mc::stop);
    }
}
