package dev.garbelio.sky;

import dev.garbelio.core.GarbelioConfig;
import dev.garbelio.sleep.ClientLapse;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Eclipse events, decided once per in-game day.
 *
 * <p>Everything is deterministic: an event is a pure function of the in-game day and the world
 * seed. Whether an eclipse happens on a given new or full moon, where the shadow passes, when the
 * eclipse is at mid, its kind and its length are all derived from a hash of
 * <code>(day, worldSeed)</code>, so every client in a world sees the same eclipse at the same
 * moment.
 *
 * <ul>
 *   <li>A <b>solar</b> eclipse is the moon's disc sliding across the sun's disc. The sun is held
 *       fixed and the moon slides across it; <code>rho</code>, the ratio of the moon's apparent
 *       radius to the sun's, decides between total, annular and partial.</li>
 *   <li>A <b>lunar</b> eclipse is the moon moving through the Earth's shadow, which reduces to the
 *       moon's distance from the shadow's axis.</li>
 * </ul>
 */
public final class Eclipses {

    public static final float SUN_CORE = 7.5F;

    public static final float UMBRA = 2.6F;

    public static final float PENUMBRA = 4.6F;

    private Eclipses() {}

    public enum Type {
        NONE,
        /** The moon crosses the sun. */
        SOLAR,
        /** The moon sweeps through the Earth's shadow. */
        LUNAR
    }

    public enum Kind {
        TOTAL,
        ANNULAR,
        PARTIAL,
        /** A lunar eclipse that only passes through the penumbra. */
        PENUMBRAL
    }

    /**
     * @param day    the in-game day the event belongs to
     * @param mid    the <code>dayTime</code> at which the eclipse is deepest
     * @param span   total length in ticks
     * @param gamma  offset of the moon's track from the centre line; <code>0</code> is a central
     *               eclipse
     * @param rho    moon vs sun apparent-radius ratio, solar only, which sets total-vs-annular
     */
    public record Event(Type type, Kind kind, long day, long mid, int span,
                        float gamma, float rho) {

        /**
         * Integer halving, so an odd span loses a tick: span 3001 gives start mid-1500 and end
         * mid+1500.
         */
        public long start() {
            return mid - span / 2;
        }

        public long end() {
            return mid + span / 2;
        }

        /**
         * Annular and penumbral titles name their body outright, whatever type holds.
         */
        public String title() {
            String what = type == Type.SOLAR ? "solar" : "lunar";
            return switch (kind) {
                case TOTAL -> "Total " + what + " eclipse";
                case ANNULAR -> "Annular solar eclipse";
                case PARTIAL -> "Partial " + what + " eclipse";
                case PENUMBRAL -> "Penumbral lunar eclipse";
            };
        }
    }

    /**
     * Eclipse geometry for one instant.
     *
     * <p>{@code progress} runs from -1 at first contact through 0 at mid to +1 at last contact.
     * {@code offU}/{@code offV} are the moon's offset from the sun (solar) or from the shadow axis
     * (lunar). {@code coverage} is the covered fraction of the sun, {@code light} what is left
     * visible, {@code totality} is 1 once the sun is fully covered. {@code diamondU}/{@code diamondV}
     * place the diamond-ring bead on the sun's limb and {@code diamondStrength} is its brightness.
     * {@code umbral} and {@code penumbral} are the lunar depths into the umbra and penumbra.
     */
    public static final class State {

        public final @Nullable Event event;
        public final Type type;

        public final float progress;
        public final float offU;
        public final float offV;
        public final float coverage;
        public final float light;
        public final float totality;
        public final float diamondU;
        public final float diamondV;
        public final float diamondStrength;
        public final float umbral;
        public final float penumbral;

        private State(@Nullable Event event, Type type, float progress, float offU, float offV,
                      float coverage, float light, float totality, float diamondU,
                      float diamondV, float diamondStrength, float umbral, float penumbral) {
            this.event = event;
            this.type = type;
            this.progress = progress;
            this.offU = offU;
            this.offV = offV;
            this.coverage = coverage;
            this.light = light;
            this.totality = totality;
            this.diamondU = diamondU;
            this.diamondV = diamondV;
            this.diamondStrength = diamondStrength;
            this.umbral = umbral;
            this.penumbral = penumbral;
        }

        public boolean active() {
            return type != Type.NONE;
        }

        public boolean solar() {
            return type == Type.SOLAR;
        }

        public boolean lunar() {
            return type == Type.LUNAR;
        }

        public float rho() {
            return event == null ? 1.0F : event.rho;
        }
    }

    /**
     * The no-eclipse state: light 1 and every other quantity 0.
     */
    public static final State NONE = new State(null, Type.NONE, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0);

    // ---- scheduling ----

    /** The chance that a given new moon (solar) or full moon (lunar) has an eclipse. */
    private static final float SOLAR_CHANCE = 0.28F;
    /**
     * Each chance is multiplied by the frequency slider and capped at 1. At the cap every eligible
     * moon passes, since nextFloat is below 1. At 0 none pass, since nextFloat is never below 0.
     */
    private static final float LUNAR_CHANCE = 0.42F;

    /** Default durations in ticks. Multiplied by the config slider. */
    private static final int SOLAR_SPAN = 3000;
    private static final int LUNAR_SPAN = 4800;

    /** An event planted by the admin commands, overriding the schedule while it lasts. */
    private static @Nullable Event forced;

    // cache of the last computed state, keyed by day time and seed
    private static double cacheTime = Double.NaN;
    /**
     * NaN equals nothing, so the first call always computes. force and clearForce reset it to NaN
     * for the same reason.
     */
    private static long cacheSeed;
    private static State cache = NONE;

    // edge detection for the messages
    private static Type lastType = Type.NONE;
    private static boolean lastTotal;
    private static boolean lastUmbral;

    // ---- public API ----

    /** The eclipse state for this frame, cached per day time and seed. */
    public static State state(ClientLevel level, float partialTick) {
        if (!GarbelioConfig.eclipses()) {
            return NONE;
        }
        // The key includes the sub-tick offset, so the cache only hits when time and seed both
        // repeat exactly.
        double dayTime = level.getDayTime() + ClientLapse.subTickOffset(partialTick);
        long seed = SkyConditions.worldSeed(level);
        if (dayTime == cacheTime && seed == cacheSeed) {
            return cache;
        }
        cacheTime = dayTime;
        cacheSeed = seed;
        cache = compute(dayTime, seed);
        return cache;
    }

    /** Build the state for an arbitrary time and seed. */
    public static State compute(double dayTime, long seed) {
        // This clears the forced event as a side effect once time is over 200 ticks past its end,
        // or over a day (24000 ticks) before its start. Until then it replaces the schedule
        // whatever its day.
        Event event = forced;
        // Drop a forced event shortly after it ends, or if time has jumped well before it.
        if (event != null && (dayTime > event.end() + 200 || dayTime < event.start() - 24_000)) {
            forced = null;
            event = null;
        }
        if (event == null) {
            // floorDiv puts negative times on the previous day. Only the event of the day dayTime
            // falls in is looked at, so any part of an event past midnight is not shown.
            long day = Math.floorDiv((long) Math.floor(dayTime), 24_000L);
            event = eventFor(day, seed);
        }
        if (event == null) {
            return NONE;
        }
        // -1 at start(), +1 at end(). Span 3000 and dayTime mid+750 give 0.5.
        float progress = (float) ((dayTime - event.mid) / (event.span * 0.5));
        // Past the contacts, nothing happens. Between them, decide by type.
        if (progress < -1.0F || progress > 1.0F) {
            return NONE;
        }
        return event.type == Type.SOLAR ? solar(event, progress) : lunar(event, progress);
    }

    /** The moon's disc crossing the sun's, in units of the sun's radius. */
    private static State solar(Event e, float progress) {
        // The sun sits at the origin with radius 1, and the moon has radius rho. At progress -1, v
        // is 1+rho, where the two bounding squares just touch along v.
        float rho = e.rho;
        float v = -progress * (1.0F + rho);
        float u = e.gamma;

        // Coverage approximated by the overlap of the two discs' bounding squares.
        float overlapU = Math.max(0.0F, Math.min(1.0F, u + rho) - Math.max(-1.0F, u - rho));
        float overlapV = Math.max(0.0F, Math.min(1.0F, v + rho) - Math.max(-1.0F, v - rho));
        // 0.25 divides by the sun's 2x2 square. Gamma 0, rho 1.2, v 0 gives 2 × 2 × 0.25 = 1. An
        // annular rho 0.9 peaks at 1.8 × 1.8 × 0.25 = 0.81.
        float coverage = Mth.clamp(overlapU * overlapV * 0.25F, 0, 1);
        float light = 1.0F - coverage;
        // Rises only in the last 0.8% of coverage. Annular peaks of at most 0.9025 stay below both
        // this and the diamond ring.
        float totality = SkyMath.smoothstep(0.992F, 1.0F, coverage);

        // The diamond ring shows just before and after totality, fading out as the sun is fully covered.
        float diamond = SkyMath.smoothstep(0.955F, 0.992F, coverage)
                * (1.0F - SkyMath.smoothstep(0.996F, 1.0F, coverage));

        // Place the bead on the limb opposite the moon's larger offset.
        float du;
        float dv;
        // Ties go to the v branch. At u = v = 0 signum gives 0 and the bead sits at the sun's
        // centre.
        if (Math.abs(v) >= Math.abs(u)) {
            du = u * 0.4F;
            dv = -Math.signum(v);
        } else {
            du = -Math.signum(u);
            dv = v * 0.4F;
        }
        return new State(e, Type.SOLAR, progress, u, v, coverage, light, totality,
                du, dv, diamond, 0, 0);
    }

    private static State lunar(Event e, float progress) {
        // The moon's track across the Earth's shadow.
        float u = e.gamma;
        // v reaches ±5.6 at the contacts, where penumbral falls to 0.
        float v = progress * 5.6F;
        float d = (float) Math.hypot(u, v);
        // Both depths are ramps 2 wide: umbral 0 at distance 3.6 and 1 at 1.6 or closer, penumbral
        // 0 at 5.6 and 1 at 3.6. Gamma 2.4 peaks at umbral 0.6; gamma 4.0 at umbral 0, penumbral
        // 0.8.
        float umbral = Mth.clamp((3.6F - d) * 0.5F, 0, 1);
        float penumbral = Mth.clamp((5.6F - d) * 0.5F, 0, 1);
        // Coverage 0 and light 1, so a lunar eclipse darkens nothing.
        return new State(e, Type.LUNAR, progress, u, v, 0, 1, 0, 0, 0, 0, umbral, penumbral);
    }

    // ---- scheduling ----

    /** The scheduled event for {@code day}, or {@code null}. */
    public static @Nullable Event eventFor(long day, long seed) {
        // floorMod keeps negative days in 0..7. Phase 4 is new moon and 0 is full.
        int phase = Math.floorMod(day, 8);
        float freq = GarbelioConfig.eclipseFrequency();
        float dur = GarbelioConfig.eclipseDuration();

        // Solar eclipses land on new moon.
        if (phase == 4) {
            // A fixed welcome eclipse on day 20.
            if (GarbelioConfig.eclipseWelcome() && day == 20) {
                // Welcome events skip the chance roll and the seed, and their span gets no random
                // jitter.
                return new Event(Type.SOLAR, Kind.TOTAL, day, day * 24_000L + 6_300,
                        Math.round(SOLAR_SPAN * dur), 0.12F, 1.22F);
            }
            // Draw order is part of the schedule: chance, kind, mid, span, rho, gamma, then sign.
            // Reordering or adding a draw changes every world's eclipses.
            RandomSource r = RandomSource.create(mix(day, seed, 1357650526L));
            if (r.nextFloat() >= Math.min(1.0F, SOLAR_CHANCE * freq)) {
                return null;
            }
            float roll = r.nextFloat();
            // 55% total, 20% annular, 25% partial.
            Kind kind = roll < 0.55F ? Kind.TOTAL : roll < 0.75F ? Kind.ANNULAR : Kind.PARTIAL;
            // Mid falls 3000 to 8999 ticks into the day, around noon at 6000.
            long mid = day * 24_000L + 3_000 + r.nextInt(6_000);
            // 0.9 to 1.1 times the base. Duration 1 gives 2700 to 3300 ticks.
            int span = Math.round(SOLAR_SPAN * dur * (0.9F + 0.2F * r.nextFloat()));
            float rho;
            float gamma;
            switch (kind) {
                case TOTAL -> {
                    rho = 1.12F + 0.14F * r.nextFloat();
                    // |gamma| below rho - 1 keeps the moon's square past the sun on both sides, so
                    // coverage reaches 1.
                    gamma = (r.nextFloat() * 2 - 1) * (rho - 1) * 0.8F;
                }
                case ANNULAR -> {
                    rho = 0.86F + 0.09F * r.nextFloat();
                    // |gamma| at most 1 - rho keeps the moon inside the sun's width, so coverage
                    // peaks at rho², 0.74 to 0.90.
                    gamma = (r.nextFloat() * 2 - 1) * (1 - rho) * 0.8F;
                }
                default -> {
                    // Partial: the moon passes off-centre, never covering the whole sun.
                    rho = 1.0F + 0.1F * r.nextFloat();
                    // Peak coverage lies between 0.25 (gamma 1.5, rho 1.0) and 0.6 (gamma 0.9, rho
                    // 1.1).
                    gamma = (0.9F + 0.6F * r.nextFloat()) * (r.nextBoolean() ? 1 : -1);
                }
            }
            return new Event(Type.SOLAR, kind, day, mid, span, gamma, rho);
        }

        // Lunar eclipses can only be at full.
        if (phase == 0 && day > 0) {
            // A fixed welcome eclipse on day 8.
            if (GarbelioConfig.eclipseWelcome() && day == 8) {
                return new Event(Type.LUNAR, Kind.TOTAL, day, day * 24_000L + 18_000,
                        Math.round(LUNAR_SPAN * dur), 0.35F, 1.0F);
            }
            // A separate salt gives lunar draws their own stream. Day 0 is also phase 0 but is
            // excluded above.
            RandomSource r = RandomSource.create(mix(day, seed, 497544209L));
            if (r.nextFloat() >= Math.min(1.0F, LUNAR_CHANCE * freq)) {
                return null;
            }
            float roll = r.nextFloat();
            // 50% total, 35% partial, 15% penumbral.
            Kind kind = roll < 0.5F ? Kind.TOTAL : roll < 0.85F ? Kind.PARTIAL : Kind.PENUMBRAL;
            // Mid 15000 to 20999, around midnight at 18000.
            long mid = day * 24_000L + 15_000 + r.nextInt(6_000);
            int span = Math.round(LUNAR_SPAN * dur * (0.9F + 0.2F * r.nextFloat()));
            // How far the moon's track passes from the shadow axis decides how deep it goes.
            float gamma = switch (kind) {
                // Total reaches full umbra. Partial peaks at umbral 0.85 down to 0.15, never full.
                // Penumbral never touches the umbra and peaks at penumbral 0.9 to 0.6.
                case TOTAL -> r.nextFloat() * 1.1F;
                case PARTIAL -> 1.9F + 1.4F * r.nextFloat();
                default -> 3.8F + 0.6F * r.nextFloat();
            };
            gamma *= r.nextBoolean() ? 1 : -1;
            return new Event(Type.LUNAR, kind, day, mid, span, gamma, 1.0F);
        }
        return null;
    }

    /** The current or next event for the current world and time. */
    public static @Nullable Event next(ClientLevel level) {
        if (!GarbelioConfig.eclipses()) {
            return null;
        }
        long seed = SkyConditions.worldSeed(level);
        long dayTime = level.getDayTime();
        long today = Math.floorDiv(dayTime, 24_000L);
        // Unlike compute, no 200-tick grace and nothing is dropped. A forced event counts only
        // until its end.
        if (forced != null && forced.end() >= dayTime) {
            return forced;
        }
        // Look up to 400 days ahead.
        for (long d = today; d < today + 400; d++) {
            Event e = eventFor(d, seed);
            // Today's event may already be over; this skips it.
            if (e != null && e.end() >= dayTime) {
                return e;
            }
        }
        return null;
    }

    /**
     * The same (day, seed, salt) always gives the same value, which keeps every client on one
     * schedule.
     */
    private static long mix(long day, long seed, long salt) {
        long h = day * 0x9E3779B97F4A7C15L ^ seed ^ salt;
        h ^= h >>> 31;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        return h;
    }

    // ---- admin ----

    /**
     * Plant an eclipse <i>now</i>. With {@code atMid} the current time is its deepest point,
     * otherwise it starts now.
     */
    public static Event force(ClientLevel level, Type type, Kind kind, boolean atMid) {
        float dur = GarbelioConfig.eclipseDuration();
        long now = level.getDayTime();
        long day = Math.floorDiv(now, 24_000L);
        int span = Math.round((type == Type.SOLAR ? SOLAR_SPAN : LUNAR_SPAN) * dur);
        // Without atMid, mid is now + span/2, so start() is exactly now.
        long mid = atMid ? now : now + span / 2;
        Event e;
        if (type == Type.SOLAR) {
            // Annular peaks at 0.81 coverage. Partial (gamma 1.15) peaks at 0.45. Any other kind
            // gets rho 1.2, gamma 0.1, which reaches totality.
            float rho = kind == Kind.ANNULAR ? 0.90F : kind == Kind.PARTIAL ? 1.05F : 1.20F;
            float gamma = kind == Kind.PARTIAL ? 1.15F : 0.10F;
            e = new Event(Type.SOLAR, kind, day, mid, span, gamma, rho);
        } else {
            // Gamma 4.0 peaks at penumbral 0.8 only, 2.4 at umbral 0.6, and 0.4 at full umbra.
            float gamma = kind == Kind.PENUMBRAL ? 4.0F : kind == Kind.PARTIAL ? 2.4F : 0.4F;
            // ANNULAR is stored as TOTAL for a lunar event.
            e = new Event(Type.LUNAR, kind == Kind.ANNULAR ? Kind.TOTAL : kind, day, mid, span,
                    gamma, 1.0F);
        }
        forced = e;
        // The next state() then picks the event up even at an unchanged time.
        cacheTime = Double.NaN;
        return e;
    }

    /** Force an event so that now sits at {@code progress}: -1 first contact, 0 mid, +1 last. */
    public static Event forceAt(ClientLevel level, Type type, Kind kind, float progress) {
        Event e = force(level, type, kind, true);
        // Span 3000 and progress -0.5 put mid 750 ticks after now. Outside [-1, 1] the state is
        // NONE at the current time.
        long mid = level.getDayTime() - Math.round(progress * e.span() / 2.0);
        forced = new Event(e.type(), e.kind(), e.day(), mid, e.span(), e.gamma(), e.rho());
        cacheTime = Double.NaN;
        return forced;
    }

    public static void clearForce() {
        forced = null;
        cacheTime = Double.NaN;
    }

    public static @Nullable Event forced() {
        return forced;
    }

    // ---- messages and effects ----

    /** Edge-detected italic status lines for the stages of an eclipse. */
    public static void clientTick() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) {
            // After a reset, joining a world mid-eclipse gives the start message on the first
            // tick.
            lastType = Type.NONE;
            return;
        }
        State s = state(level, 1.0F);
        // Same thresholds as describe().
        boolean total = s.solar() && s.totality > 0.5F;
        boolean umbral = s.lunar() && s.umbral > 0.98F;
        if (!GarbelioConfig.eclipseMessages()) {
            // still track, so toggling messages on does not replay every contact that was missed
        } else if (s.event != null) {
            // One line per tick. A start takes precedence over totality, the sun's return and
            // umbra entry.
            if (s.type != lastType) {
                if (s.solar()) {
                    say(mc, "The moon begins to cross the sun");
                } else {
                    say(mc, "The moon is entering the Earth's shadow");
                }
            } else if (total && !lastTotal) {
                say(mc, "Totality");
            } else if (!total && lastTotal) {
                say(mc, "The sun returns");
            } else if (umbral && !lastUmbral) {
                say(mc, "The moon is wholly in the Earth's shadow");
            }
        } else if (lastType != Type.NONE) {
            // Fires once, on the tick the state turns NONE, worded after the type that ended.
            say(mc, lastType == Type.SOLAR ? "The eclipse is over"
                    : "The moon has left the Earth's shadow");
        }
        lastType = s.type;
        lastTotal = total;
        lastUmbral = umbral;
    }

    private static void say(Minecraft mc, String text) {
        mc.gui.setOverlayMessage(Component.literal(text).withStyle(ChatFormatting.ITALIC), false);
    }

    /** One-line readout of the current state. */
    public static String describe(State s) {
        if (s.event == null) {
            return "";
        }
        if (s.solar()) {
            if (s.totality > 0.5F) {
                return s.event.title() + " - totality";
            }
            // Coverage 0.81 reads as 81%.
            return s.event.title() + " - " + Math.round(s.coverage * 100) + "% of the sun covered";
        }
        if (s.umbral > 0.98F) {
            return s.event.title() + " - deep in the Earth's shadow";
        }
        if (s.umbral > 0) {
            return s.event.title() + " - " + Math.round(s.umbral * 100) + "% in the umbra";
        }
        return s.event.title() + " - in the penumbra";
    }

    /**
     * Light multiplier for the world under a solar eclipse. Lunar eclipses do not darken anything.
     *
     * <p>{@code coverage^2.5} keeps the dimming slight for most of the eclipse and lets it fall
     * quickly towards 0.1 as the sun is covered.
     */
    public static float lightFactor(ClientLevel level, float partialTick) {
        if (!GarbelioConfig.eclipses() || !GarbelioConfig.eclipseDarkenWorld()) {
            return 1.0F;
        }
        State s = state(level, partialTick);
        if (!s.solar()) {
            return 1.0F;
        }
        // Coverage 0.81 gives 0.81^2.5 ≈ 0.59 and a factor of about 0.47. Full coverage gives 0.1.
        return Mth.lerp((float) Math.pow(s.coverage, 2.5), 1.0F, 0.10F);
    }

    /** Dimming of the sky itself during a solar eclipse, down to 0.07 at full coverage. */
    public static float skyDim(ClientLevel level, float partialTick) {
        // Not gated by eclipseDarkenWorld, so the sky still dims with world darkening off.
        if (!GarbelioConfig.eclipses()) {
            return 1.0F;
        }
        State s = state(level, partialTick);
        if (!s.solar()) {
            return 1.0F;
        }
        // Coverage 0.5 gives 0.5^2.2 ≈ 0.22 and a factor of about 0.80.
        return Mth.lerp((float) Math.pow(s.coverage, 2.2), 1.0F, 0.07F);
    }
}
