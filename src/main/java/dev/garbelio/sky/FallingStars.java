package dev.garbelio.sky;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.garbelio.core.GarbelioConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.joml.Vector3f;

/**
 * Moving things in the night sky: meteors, fireballs, earthgrazers and
 * satellites.
 *
 * <p>Everything is drawn as arcs on the celestial sphere. Events are rolled per
 * fixed game-time slot from an RNG seeded by (world seed, slot), so any tick can
 * be reconstructed from the seed without carrying state across ticks.
 *
 * <p>Sporadics start at random places while shower members head away from the
 * shower's radiant.
 */
public final class FallingStars {

    private FallingStars() {}

    /** Kinds of moving sky event. */
    public enum Type {
        SPORADIC, SHOWER, FIREBALL, EARTHGRAZER, SATELLITE
    }

    private static final long SLOT = 40;       // ticks (2 s) per random meteor slot
    private static final long SAT_SLOT = 600;  // ticks (30 s) per satellite slot
    private static final long MAX_LIFE = 720;  // longest meteor life (36 s)
    private static final long SAT_MAX_LIFE = 2700; // longest satellite pass (135 s)
    /** Radius of the sphere the geometry is drawn on. */
    private static final float RADIUS = 98f;

    private static final Vector3f WORLD_UP = new Vector3f(0, 1, 0);
    /**
     * Shared empty array, used only by meteors without flares.
     */
    private static final float[] NO_FLARES = new float[0];
    /** Dev-only showcase ({@code -Dgarbelio.shots}). */
    private static final boolean FORCE = System.getProperty("garbelio.shots") != null
            && !"false".equals(System.getProperty("garbelio.shots"));

    /**
     * One arc. Head parameter p ∈ [0, burstAt] runs the whole visible life:
     * tail follows the head by {@code trailTicks} worth of arc; for sporadics the
     * intensity envelope rises over the first 15% and fades over the last 20%.
     */
    static final class Meteor {
        Type type = Type.SPORADIC;
        double start;          // game-time tick the head starts moving
        float duration;        // ticks to traverse the full arc

        final Vector3f origin = new Vector3f();   // arc start
        final Vector3f tangent = new Vector3f();  // unit, perpendicular to origin
        float arc;             // total sweep, radians

        float width;           // trail thickness
        float brightness;      // peak apparent intensity ∈ (0, 1]
        float r, g, b;         // trail colour at peak
        float r2, g2, b2;      // fireball hot core → ember
        float evolve;          // 0..1 how far r,g,b drift toward r2,g2,b2

        float trailTicks;      // tail lag
        float trainTicks;      // 0 ⇒ no drifting train
        float trainAlpha;

        /**
         * Code tests burstAt < 1.5 to mean "has a burst". Values above 1 are clamped to 1 wherever
         * the arc end is needed.
         */
        float burstAt = 2.0f;  // head parameter where the body ends (>1 = never)
        float[] flares = NO_FLARES; // fireball intensity spikes at these p
        int fragments;         // secondary bodies at the burst
        boolean flash;         // sky flash at the burst
        boolean flashed;       // runtime: flash already fired
        float flareAt = -1f;   // satellite: glint at this p (<0 = none)

        boolean brightSat;     // satellite: Iridium-class reflection streak
        long seed;

        @Nullable MeteorShowers.Shower shower; // shower it belongs to, if any
        @Nullable List<Meteor> frags;          // runtime burst fragments
        boolean forced;        // spawned or showcase: no night/clear/config gating

        double headEnd() {
            return start + duration * Math.min(1f, burstAt);
        }

        double end() {
            // The 30 extra ticks cover fragments: they start 1 tick before headEnd() and last at
            // most 22 ticks.
            return headEnd() + trainTicks + (fragments > 0 ? 30 : 0) + 4;
        }
    }

    private static final Map<Long, List<Meteor>> slots = new HashMap<>();
    private static final Map<Long, List<Meteor>> satSlots = new HashMap<>();
    /** Manual spawns (see {@link #spawn}). */
    private static final List<Meteor> extras = new ArrayList<>();
    private static long lastGameTime = Long.MIN_VALUE;

    @Nullable
    private static VertexBuffer dynamic;

    /** Frame scratch vectors. */
    private static final Vector3f TMP_P = new Vector3f(), TMP_T = new Vector3f(), TMP_S = new Vector3f();
    private static final Vector3f TMP_P2 = new Vector3f(), TMP_S2 = new Vector3f();
    /**
     * TMP_C is shared by colourFor, draw and drawTrain. Each one fills it before reading it.
     */
    private static final float[] TMP_C = new float[3];

    /** Per-frame entry point. */
    public static void render(SkyState st) {
        boolean enabled = GarbelioConfig.fallingStars();
        if (!enabled && extras.isEmpty() && !FORCE) {
            return;
        }
        ClientLevel level = st.level;
        long now = level.getGameTime();
        // lastGameTime starts at Long.MIN_VALUE so the first frame never clears. Clearing also
        // drops manual spawns.
        if (now < lastGameTime) {
            clearAll(); // time went backwards: re-roll from the seed
        }
        lastGameTime = now;
        double t = now + st.partialTick;

        /*
         * Sky brightness gates: clarity dims meteors under overcast, rain hides
         * fireballs.
         */
        float master = Math.min(1f, st.starVis * 1.4f) * (0.55f + 0.45f * st.conditions.clarity);
        // Fireballs show sooner in twilight than ordinary meteors. Full rain hides them
        // completely.
        float fireMaster = Math.min(1f, st.starVis * 4f + st.nightness * 0.25f) * (1f - st.rain);

        List<Meteor> live = new ArrayList<>();
        // Slots are maintained only while something could show. Skipped ticks cost nothing,
        // because a slot rolled later comes out the same.
        if (enabled && (master > 0.004f || fireMaster > 0.01f || satelliteWindow(st) > 0.01f)) {
            ensureSlots(st, now);
            collect(live, slots, t);
            collect(live, satSlots, t);
        }
        if (FORCE) {
            showcase(live, st, t);
        }
        // Manual spawns render even with falling stars disabled. They are dropped 10 ticks after
        // their end.
        for (Iterator<Meteor> it = extras.iterator(); it.hasNext();) {
            Meteor m = it.next();
            if (t > m.end() + 10) {
                it.remove();
            } else {
                live.add(m);
            }
        }
        if (live.isEmpty()) {
            return;
        }
        renderMeteors(st, live, t, master, fireMaster);
        renderSatellites(st, live, t);
    }

    // ── public queries ──

    /** The currently dominant meteor shower, or {@code null} if none is active. */
    @Nullable
    public static MeteorShowers.Active currentShower(SkyState st) {
        return GarbelioConfig.showers() ? MeteorShowers.active(st.sunLonDeg) : null;
    }

    /**
     * One line for the overlay/chat: shower identity plus where its radiant sits
     * right now. {@code null} when no shower is running.
     */
    @Nullable
    public static String describeShower(SkyState st) {
        MeteorShowers.Active a = currentShower(st);
        if (a == null) {
            return null;
        }
        Vector3f rad = st.worldDirection(a.shower().raDeg(), a.shower().decDeg(), new Vector3f());
        // rad.y is the sine of the radiant's altitude. Example: 0.5 corresponds to 30°.
        String where = rad.y > 0.5f ? "high"
                : rad.y > 0.05f ? "up"
                        : rad.y > -0.1f ? "on the horizon" : "below the horizon";
        // Example: strength 7 reads "peak" and strength 3 reads "strong".
        String strength = a.strength() > 6 ? "peak" : a.strength() > 2 ? "strong" : "active";
        return a.shower().name() + " " + strength + " - radiant in " + a.shower().constellation() + ", " + where;
    }

    /** Dev/test: spawn one guaranteed instance, just ahead of the player. */
    public static void spawn(Type type) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            return;
        }
        // A manual spawn uses a time seed, so it cannot be reproduced from the world seed.
        RandomSource r = RandomSource.create(System.nanoTime());
        Vector3f look = mc.player.getViewVector(1f).toVector3f();
        if (look.y < 0.15f) { // forward into the sky, not the grass
            look.y = 0.45f;
            look.normalize();
        }
        Meteor m = new Meteor();
        double now = mc.level.getGameTime();
        switch (type) {
            case SHOWER -> {
                // This requires MeteorShowers.ALL to hold at least four showers.
                MeteorShowers.Shower s = MeteorShowers.ALL.get(3);
                Vector3f rad = new Vector3f(look).add(0.3f, 0.4f, 0).normalize();
                showerMember(m, r, now, s, rad);
            }
            case FIREBALL -> fireball(m, r, now, null);
            case EARTHGRAZER -> grazer(m, r, now, null, null);
            case SATELLITE -> satellite(m, r, now);
            default -> sporadic(m, r, now);
        }
        if (type != Type.SATELLITE && type != Type.EARTHGRAZER) {
            // The builder's origin is replaced near the look direction, so the tangent is
            // re-rolled against the new origin.
            m.origin.set(look).add(r.nextFloat() * 0.3f - 0.15f, 0.1f + r.nextFloat() * 0.2f,
                    r.nextFloat() * 0.3f - 0.15f).normalize();
            tangentFrom(m, r, m.origin, type == Type.FIREBALL ? 0.9f : 0.7f);
            if (type == Type.SHOWER && m.shower != null) {
                Vector3f rad = new Vector3f(look).add(0.35f, 0.45f, 0).normalize();
                awayFrom(m.origin, rad, m.tangent);
            }
        }
        m.forced = true;
        // The builders set start to now, and this overrides it.
        m.start = now + 2; // slight lead-in so it isn't born at an arbitrary partial tick
        extras.add(m);
    }

    // ── lifecycle ──

    /** Releases the dynamic buffer and forgets all events. */
    public static void close() {
        if (dynamic != null) {
            dynamic.close();
            dynamic = null;
        }
        clearAll();
    }

    private static void clearAll() {
        slots.clear();
        satSlots.clear();
        extras.clear();
    }

    private static void ensureSlots(SkyState st, long now) {
        // Slots are rolled from MAX_LIFE ticks back, so a long event that started in an old slot
        // is still collected. Example: now = 1000 gives slots 7 to 25. MAX_LIFE must stay at least
        // the longest end() - start; a fireball reaches about 109 + 420 + 30 + 4 = 563 ticks.
        long first = Math.floorDiv(now - MAX_LIFE, SLOT);
        long last = Math.floorDiv(now, SLOT);
        for (long s = first; s <= last; s++) {
            if (!slots.containsKey(s)) {
                slots.put(s, rollSlot(s, st));
            }
        }
        // One slot below the window is kept as slack. Anything older is dropped and would be
        // re-rolled identically if needed again.
        slots.keySet().removeIf(s -> s < first - 1);

        // SAT_MAX_LIFE covers the longest pass, 2400 ticks plus the 4-tick margin in end().
        long firstSat = Math.floorDiv(now - SAT_MAX_LIFE, SAT_SLOT);
        long lastSat = Math.floorDiv(now, SAT_SLOT);
        for (long s = firstSat; s <= lastSat; s++) {
            if (!satSlots.containsKey(s)) {
                satSlots.put(s, rollSatSlot(s, st));
            }
        }
        satSlots.keySet().removeIf(s -> s < firstSat - 1);
    }

    private static void collect(List<Meteor> out, Map<Long, List<Meteor>> from, double t) {
        for (List<Meteor> list : from.values()) {
            for (Meteor m : list) {
                // A meteor is collected one tick early so it is ready when its head starts.
                if (t >= m.start - 1 && t <= m.end()) {
                    out.add(m);
                }
            }
        }
    }

    // ── deterministic schedule ──

    /**
     * Night factor at the given game time, used to scale event rates. Rain is
     * left out so the schedule stays stable; it gates rendering instead.
     */
    private static float nightnessAt(SkyState st, long gameTime) {
        // Moves the current day time back by as many ticks as gameTime lies behind now. This gives
        // the time of day when the slot began.
        long dayTime = st.level.getDayTime() - (st.level.getGameTime() - gameTime);
        float tod = SkyMath.timeOfDayFromTicks(dayTime);
        float raw = 1f - (Mth.cos(tod * Mth.TWO_PI) * 2f + 0.25f);
        raw = Mth.clamp(raw, 0f, 1f);
        // The product equals raw squared, kept in [0, 1]. Example: a cosine of 0 gives raw 0.75
        // and a night factor of 0.5625. A cosine of -1 clamps raw to 1.
        return Mth.clamp(raw * raw * 0.5f * 2f, 0f, 1f);
    }

    /** Knuth's Poisson sampler; fine for the small means used here. */
    private static int poisson(RandomSource r, double lambda) {
        if (lambda <= 0) {
            return 0;
        }
        double limit = Math.exp(-lambda);
        double p = 1;
        int k = 0;
        do {
            k++;
            p *= r.nextDouble();
        } while (p > limit && k < 40);
        return k - 1;
    }

    /** Everything in one 2-second slot, the same for a given (world, slot) pair. */
    private static List<Meteor> rollSlot(long slot, SkyState st) {
        // Changing the multiplier, the salt or the order of random draws below changes every event
        // already scheduled for every world. The satellite roll uses a different multiplier and
        // salt, so the two streams never share a seed for the same slot number.
        long seed = SkyConditions.worldSeed(st.level) ^ (slot * 0x9e3779b97f4a7c15L) ^ 0x5A11L;
        RandomSource r = RandomSource.create(seed);
        long slotStart = slot * SLOT;
        float night = nightnessAt(st, slotStart);
        float freq = GarbelioConfig.fallingStarFrequency();
        // Returning before any draw is harmless: each slot has its own seeded RNG, so skipping
        // draws here cannot shift another slot.
        if (night < 0.02f || freq <= 0) {
            return List.of(); // Poisson(0) anyway; skip the shower lookup too
        }
        List<Meteor> out = new ArrayList<>(2);

        // The shower and its radiant come from the sky state at the moment the slot is rolled, not
        // at slotStart. The result is then cached for the slot's lifetime.
        MeteorShowers.Active shower = currentShower(st);
        Vector3f radiant = null;
        float radiantAlt = -1;
        if (shower != null) {
            radiant = st.worldDirection(shower.shower().raDeg(), shower.shower().decDeg(), new Vector3f());
            radiantAlt = radiant.y;
        }

        // Sporadics, with the occasional earthgrazer.
        int n = poisson(r, 0.1 * freq * night);
        for (int i = 0; i < n; i++) {
            Meteor m = new Meteor();
            if (r.nextFloat() < 0.04f) {
                grazer(m, r, slotStart + r.nextFloat() * SLOT, null, null);
            } else {
                sporadic(m, r, slotStart + r.nextFloat() * SLOT);
            }
            out.add(m);
        }

        // Shower members, scaled by shower strength and by how high the radiant climbs.
        if (shower != null) {
            // This is zero once the radiant is 0.06 or more below the horizon. It rises to about
            // 1.04 with the radiant overhead (1.06^0.7).
            double radiantFactor = Math.pow(Math.max(0f, radiantAlt + 0.06f), 0.7);
            // The mean is capped at 2.5 members per 2-second slot, whatever the shower strength.
            int k = poisson(r, Math.min(2.5, 0.1 * freq * night * shower.strength() * radiantFactor));
            for (int i = 0; i < k; i++) {
                Meteor m = new Meteor();
                showerMember(m, r, slotStart + r.nextFloat() * SLOT, shower.shower(), radiant);
                out.add(m);
            }
            // Shower earthgrazers while the radiant sits near the horizon.
            if (radiantAlt > -0.2f && radiantAlt < 0.2f
                    && r.nextFloat() < 0.05f * freq * night * Math.min(3, shower.strength())) {
                Meteor m = new Meteor();
                grazer(m, r, slotStart + r.nextFloat() * SLOT, shower.shower(), radiant);
                out.add(m);
            }
        }

        // Fireballs, boosted during fireball-rich showers.
        if (GarbelioConfig.fireballs()) {
            // Example: a fireball-rich shower of strength 5 makes fireballs 4 times as likely.
            double boost = (shower != null && shower.shower().fireballs()) ? 1 + 0.6 * shower.strength() : 1;
            if (r.nextFloat() < 0.0022 * freq * night * boost) {
                Meteor m = new Meteor();
                fireball(m, r, slotStart + r.nextFloat() * SLOT, shower != null ? shower.shower() : null);
                // a shower fireball tends to come from the radiant
                if (shower != null && radiant != null && r.nextFloat() < 0.6f) {
                    awayFrom(m.origin, radiant, m.tangent);
                }
                out.add(m);
            }
        }
        return out;
    }

    /** At most one satellite pass per satellite slot. */
    private static List<Meteor> rollSatSlot(long slot, SkyState st) {
        if (!GarbelioConfig.satellites()) {
            return List.of();
        }
        long seed = SkyConditions.worldSeed(st.level) ^ (slot * 0xC2B2AE3D27D4EB4FL) ^ 0x5A7L;
        RandomSource r = RandomSource.create(seed);
        long slotStart = slot * SAT_SLOT;
        float night = nightnessAt(st, slotStart);
        if (night < 0.05f) {
            return List.of();
        }
        // The chance caps at 0.45 × 1.5 = 67.5% per slot, however high the frequency is set.
        if (r.nextFloat() >= 0.45f * Math.min(1.5f, GarbelioConfig.fallingStarFrequency())) {
            return List.of();
        }
        Meteor m = new Meteor();
        // The pass starts within the first 480 ticks of its 600-tick slot.
        satellite(m, r, slotStart + r.nextFloat() * (SAT_SLOT * 0.8f));
        return List.of(m);
    }

    // ── per-kind builders ──

    /** Uniform-on-sphere direction within altitude band [lo, hi]. */
    private static Vector3f skyDir(RandomSource r, float lo, float hi, Vector3f out) {
        // A uniform y plus a uniform azimuth gives equal density per unit area on the sphere
        // within the band.
        float y = lo + r.nextFloat() * (hi - lo);
        float az = r.nextFloat() * Mth.TWO_PI;
        float h = Mth.sqrt(Math.max(0f, 1f - y * y));
        return out.set(h * Mth.sin(az), y, -h * Mth.cos(az));
    }

    /** Random great-circle tangent, biased to fall downward. */
    private static void tangentFrom(Meteor m, RandomSource r, Vector3f origin, float downBias) {
        // east is perpendicular to origin, and north is perpendicular to both, so any mix of them
        // is tangent to the sphere at origin. A near-vertical origin makes the cross product
        // vanish, hence the fixed fallback axis.
        Vector3f east = new Vector3f(WORLD_UP).cross(origin);
        if (east.lengthSquared() < 1e-5f) {
            east.set(1, 0, 0);
        }
        east.normalize();
        Vector3f north = new Vector3f(origin).cross(east).normalize();
        float h = r.nextFloat() * Mth.TWO_PI;
        m.tangent.set(east).mul(Mth.cos(h)).add(north.mul(Mth.sin(h))).normalize();
        // An upward tangent is flipped with probability downBias. Example: 0.7 makes about 85% of
        // streaks head down.
        if (m.tangent.y > 0 && r.nextFloat() < downBias) {
            m.tangent.negate();
        }
    }

    /** Tangent that heads roughly away from {@code from}: the shower signature. */
    private static void awayFrom(Vector3f origin, Vector3f from, Vector3f out) {
        // remove the radial component and flip along the projection of -from
        float d = origin.dot(from);
        // Because origin is unit length, out·origin = d - d = 0, so out is tangent and points away
        // from `from` along the great circle.
        out.set(origin).mul(d).sub(from); // = d·origin - from, ∝ -(from - d·origin)
        if (out.lengthSquared() < 1e-6f) { // origin ∥ from: fall back to heading downward
            out.set(0, -1, 0).sub(new Vector3f(origin).mul(origin.y));
        }
        out.normalize();
    }

    /** Re-orthogonalize a freshly hand-set tangent against its origin. */
    private static void orthogonalise(Meteor m) {
        // Removes the radial part of the tangent. This assumes origin is already unit length.
        m.tangent.sub(new Vector3f(m.origin).mul(m.tangent.dot(m.origin)));
        if (m.tangent.lengthSquared() < 1e-6f) {
            m.tangent.set(0, -1, 0).sub(new Vector3f(m.origin).mul(m.origin.y));
        }
        m.tangent.normalize();
    }

    /** Speed-dependent colour for a sporadic, with occasional green or colourful variants. */
    private static void colourFor(RandomSource r, float speed, float[] out) {
        // Speed is mapped onto 0..1 over 20–70 km/s. Example: 45 km/s gives t = 0.5, which is the
        // white point (1, 0.96, 0.88).
        float t = Mth.clamp((speed - 20) / 50, 0, 1);
        float cr, cg, cb;
        if (t < 0.5f) {  // slow: orange → white
            float u = t / 0.5f;
            cr = 1;
            cg = Mth.lerp(u, 0.78f, 0.96f);
            cb = Mth.lerp(u, 0.52f, 0.88f);
        } else {  // fast: white → blue
            float u = (t - 0.5f) / 0.5f;
            cr = Mth.lerp(u, 1.0f, 0.74f);
            cg = Mth.lerp(u, 0.96f, 0.90f);
            cb = Mth.lerp(u, 0.88f, 1.0f);
        }
        // The roll is drawn on every call. The fancy index is drawn only when colourful meteors
        // are enabled, so toggling that option shifts every later draw from the same RNG.
        float roll = r.nextFloat();
        if (roll < 0.12f) {   // green
            cr = 0.62f;
            cg = 1;
            cb = 0.72f;
        } else if (GarbelioConfig.colourfulMeteors() && roll < 0.40f) {
            // cyan / violet / pink / mint / amber
            float[][] fancy = { { 0.55f, 0.95f, 0.93f }, { 0.74f, 0.62f, 1.0f }, { 1.0f, 0.62f, 0.74f },
                    { 0.55f, 1.0f, 0.70f }, { 1.0f, 0.86f, 0.58f } };
            float[] c = fancy[r.nextInt(fancy.length)];
            cr = c[0];
            cg = c[1];
            cb = c[2];
        }
        out[0] = cr;
        out[1] = cg;
        out[2] = cb;
    }

    private static void sporadic(Meteor m, RandomSource r, double start) {
        m.type = Type.SPORADIC;
        m.start = start;
        m.seed = r.nextLong();
        skyDir(r, 0.12f, 0.95f, m.origin);
        tangentFrom(m, r, m.origin, 0.7f);
        float speed = 20 + r.nextFloat() * 50; // km/s
        m.arc = (float) Math.toRadians(9.0 + r.nextFloat() * 26.0);
        // faster meteors sweep their arc quicker
        m.duration = (float) Math.toDegrees(m.arc) / (0.9f + 1.9f * speed / 70);
        m.width = 0.0024f + r.nextFloat() * 0.0022f;
        float u = r.nextFloat();
        // A cubed uniform keeps most meteors faint. Example: u = 0.5 gives 0.37.
        m.brightness = 0.28f + 0.72f * u * u * u;  // mostly faint, rare bright ones
        colourFor(r, speed, TMP_C);
        m.r = TMP_C[0];
        m.g = TMP_C[1];
        m.b = TMP_C[2];
        m.r2 = m.r;
        m.g2 = m.g;
        m.b2 = m.b;
        m.trailTicks = m.duration * (0.30f + 0.25f * r.nextFloat());
        // occasional persistent train; bright ones only
        if (m.brightness > 0.7f && r.nextFloat() < 0.30f) {
            m.trainTicks = 30 + r.nextFloat() * 60;
            m.trainAlpha = 0.28f;
        }
    }

    private static void showerMember(Meteor m, RandomSource r, double start, MeteorShowers.Shower s,
            Vector3f radiant) {
        m.type = Type.SHOWER;
        m.shower = s;
        m.start = start;
        m.seed = r.nextLong();
        // Origin 12–75° from the radiant, retried until it sits above the horizon.
        boolean placed = false;
        // Rotates the radiant by dist toward a random direction in its tangent plane. The radiant
        // must be unit length.
        for (int tries = 0; tries < 8 && !placed; tries++) {
            float dist = (float) Math.toRadians(12.0 + r.nextFloat() * 63.0);
            float ang = r.nextFloat() * Mth.TWO_PI;
            Vector3f e = new Vector3f(WORLD_UP).cross(radiant);
            if (e.lengthSquared() < 1e-5f) {
                e.set(1, 0, 0);
            }
            e.normalize();
            Vector3f n = new Vector3f(radiant).cross(e).normalize();
            Vector3f dir = new Vector3f(e).mul(Mth.cos(ang)).add(n.mul(Mth.sin(ang)));
            m.origin.set(radiant).mul(Mth.cos(dist)).add(dir.mul(Mth.sin(dist))).normalize();
            placed = m.origin.y > 0.06f; // graze the horizon at most
        }
        if (!placed) {
            // The fallback rewrites type, origin and colour but keeps m.shower as already set.
            sporadic(m, r, start); // degenerate: radiant near the horizon ring
            return;
        }
        awayFrom(m.origin, radiant, m.tangent); // head away from the radiant
        // Members far from the radiant get longer, faster streaks; length is jittered.
        float sinD = Mth.sqrt(Math.max(0f, 1f - sq(m.origin.dot(radiant))));
        float speed = (float) s.speed();
        m.arc = (float) Math.toRadians(8.0 + 30.0 * sinD * (0.5 + 0.8 * r.nextFloat()));
        m.duration = (float) Math.toDegrees(m.arc) / ((0.9f + 1.9f * speed / 70) * (0.5f + 0.6f * sinD));
        m.width = 0.0026f + r.nextFloat() * 0.0024f;
        float u = r.nextFloat();
        m.brightness = 0.30f + 0.70f * u * u;
        float jitter = 0.94f + 0.06f * r.nextFloat();
        m.r = Math.min(1f, s.r() * jitter);
        m.g = Math.min(1f, s.g() * jitter);
        m.b = Math.min(1f, s.b() * jitter);
        m.r2 = m.r;
        m.g2 = m.g;
        m.b2 = m.b;
        m.trailTicks = m.duration * (0.30f + 0.30f * r.nextFloat());
        if (m.brightness > 0.6f && r.nextFloat() < s.trains()) {
            m.trainTicks = 40 + r.nextFloat() * 90;
            m.trainAlpha = 0.30f;
        }
    }

    private static void fireball(Meteor m, RandomSource r, double start, @Nullable MeteorShowers.Shower s) {
        m.type = Type.FIREBALL;
        m.shower = s;
        m.start = start;
        m.seed = r.nextLong();
        skyDir(r, 0.22f, 0.90f, m.origin);
        tangentFrom(m, r, m.origin, 0.85f); // bolides overwhelmingly fall
        m.arc = (float) Math.toRadians(32.0 + r.nextFloat() * 50.0);
        m.duration = (float) Math.toDegrees(m.arc) / (0.75f + 0.6f * r.nextFloat());
        m.width = 0.0090f + r.nextFloat() * 0.0070f; // thick: a glowing bead, not a slim streak
        m.brightness = 1.0f;
        if (r.nextFloat() < 0.60f) {  // green core
            m.r = 0.66f;
            m.g = 1.00f;
            m.b = 0.74f;
        } else {
            m.r = 1.00f;
            m.g = 0.97f;
            m.b = 0.88f;
        }
        m.r2 = 1.0f;
        m.g2 = 0.56f;
        m.b2 = 0.26f; // embers
        m.evolve = 1.0f;
        m.trailTicks = m.duration * (0.28f + 0.12f * r.nextFloat());
        int nFlares = 1 + r.nextInt(3);
        m.flares = new float[nFlares];
        for (int i = 0; i < nFlares; i++) {
            m.flares[i] = 0.25f + 0.5f * r.nextFloat(); // fragmentation flares mid-flight
        }
        if (r.nextFloat() < 0.75f) {
            // Three fireballs in four break up between 76% and 96% of the arc. The rest keep
            // burstAt = 2 and never burst.
            m.burstAt = 0.76f + 0.20f * r.nextFloat();
            m.fragments = 3 + r.nextInt(4);
            m.flash = r.nextFloat() < 0.60f; // sky flash at the burst
        }
        m.trainTicks = 120 + r.nextFloat() * 300; // up to ~20 s of smoke
        m.trainAlpha = 0.5f;
    }

    private static void grazer(Meteor m, RandomSource r, double start, @Nullable MeteorShowers.Shower s,
            @Nullable Vector3f radiant) {
        m.type = Type.EARTHGRAZER;
        m.shower = s;
        m.start = start;
        m.seed = r.nextLong();
        skyDir(r, 0.10f, 0.40f, m.origin); // starts low in the sky
        if (radiant != null) {
            awayFrom(m.origin, radiant, m.tangent);
        } else { // sporadic grazer: shallow, near-horizontal heading
            Vector3f east = new Vector3f(WORLD_UP).cross(m.origin).normalize();
            Vector3f north = new Vector3f(m.origin).cross(east).normalize();
            float lean = (r.nextFloat() * 2 - 1) * 0.35f;
            m.tangent.set(east).mul(r.nextBoolean() ? 1 : -1).add(north.mul(lean)).normalize();
        }
        m.arc = (float) Math.toRadians(70.0 + r.nextFloat() * 70.0);
        m.duration = 80 + r.nextFloat() * 80;
        m.width = 0.0048f + r.nextFloat() * 0.0027f;
        m.brightness = 0.75f + 0.25f * r.nextFloat();
        if (s != null) {
            m.r = s.r();
            m.g = s.g();
            m.b = s.b();
        } else {
            m.r = 1f;
            m.g = 0.93f;
            m.b = 0.78f;
        }
        m.r2 = 1f;
        m.g2 = 0.72f;
        m.b2 = 0.45f;
        m.evolve = 0.6f;
        m.trailTicks = m.duration * 0.16f; // sharp head, short tail
        m.trainTicks = 90 + r.nextFloat() * 120;
        m.trainAlpha = 0.3f;
        if (r.nextFloat() < 0.6f) {
            m.burstAt = 0.82f + 0.1f * r.nextFloat(); // dissolves, low
            m.fragments = 2;
        }
    }

    private static void satellite(Meteor m, RandomSource r, double start) {
        m.type = Type.SATELLITE;
        m.start = start;
        m.seed = r.nextLong();
        skyDir(r, -0.02f, 0.25f, m.origin); // rise near the horizon
        Vector3f high = skyDir(r, 0.55f, 0.95f, new Vector3f());
        awayFrom(m.origin, new Vector3f(high).negate(), m.tangent); // sweep toward overhead
        m.arc = (float) Math.toRadians(110.0 + r.nextFloat() * 50.0);
        m.duration = 1400 + r.nextFloat() * 1000; // 70–120 s in view
        m.brightSat = r.nextFloat() < 0.15f;
        m.brightness = m.brightSat ? 1.0f : 0.35f + 0.4f * r.nextFloat(); // tumblers are dimmer
        m.r = 1f;
        m.g = 0.98f;
        m.b = 0.94f;
        if (r.nextFloat() < 0.12f) {
            m.flareAt = 0.3f + 0.4f * r.nextFloat(); // Iridium-style glint as it tumbles
        }
    }

    // ── geometry ──

    /** Great-circle position and direction of travel at arc {@code a}. */
    private static void arcPoint(Meteor m, float a, Vector3f out, Vector3f travel) {
        float c = Mth.cos(a);
        float s = Mth.sin(a);
        out.set(m.origin.x * c + m.tangent.x * s, m.origin.y * c + m.tangent.y * s,
                m.origin.z * c + m.tangent.z * s);
        travel.set(-m.origin.x * s + m.tangent.x * c, -m.origin.y * s + m.tangent.y * c,
                -m.origin.z * s + m.tangent.z * c);
    }

    /** Intensity of the visible head at body-timeline parameter {@code p}. */
    private static float envelope(Meteor m, float p) {
        switch (m.type) {
            case FIREBALL -> {
                float end = Math.min(1f, m.burstAt);
                float env = SkyMath.smoothstep(0, 0.12f, p)
                        * (1 - SkyMath.smoothstep(end, end + 0.03f, p))
                        * (0.55f + 0.6f * p); // swells as it approaches
                for (float f : m.flares) {
                    // Flare and burst peaks add to the envelope and can push intensity above 1.
                    // vertex clamps alpha back to 1. Example: a flare is down to 1/e at 0.02 of p
                    // from its centre.
                    env += 1.4f * (float) Math.exp(-sq((p - f) / 0.02f));
                }
                if (m.burstAt < 1.5f) {
                    env += 4f * (float) Math.exp(-sq((p - m.burstAt) / 0.02f));
                }
                return env;
            }
            case EARTHGRAZER -> {
                float end = Math.min(1f, m.burstAt);
                // The low seed bits give each grazer its own flicker phase.
                float flicker = 1 + 0.22f * Mth.sin(p * 55 + (m.seed & 0xFF));
                return SkyMath.smoothstep(0, 0.10f, p)
                        * (1 - SkyMath.smoothstep(end - 0.05f, end + 0.02f, p)) * flicker;
            }
            default -> {
                // brightens toward the end
                return SkyMath.smoothstep(0, 0.15f, p)
                        * (1 - SkyMath.smoothstep(0.80f, 1f, p))
                        * (0.7f + 0.5f * p);
            }
        }
    }

    private static void colourAt(Meteor m, float p, float[] out) {
        // evolve 0, as in sporadics and showers, keeps the colour fixed. Fireballs drift fully to
        // the ember colour between p = 0.3 and 0.85.
        float k = SkyMath.smoothstep(0.3f, 0.85f, p) * m.evolve;
        out[0] = Mth.lerp(k, m.r, m.r2);
        out[1] = Mth.lerp(k, m.g, m.g2);
        out[2] = Mth.lerp(k, m.b, m.b2);
    }

    /** Secondary bodies spawn where the burst happens and die within a second or two. */
    private static List<Meteor> frags(Meteor m) {
        // Fragments are built once, on first use after the burst, and cached on the meteor. They
        // come from m.seed, so they are the same every time the meteor is rebuilt.
        if (m.frags != null) {
            return m.frags;
        }
        List<Meteor> list = new ArrayList<>(m.fragments);
        RandomSource r = RandomSource.create(m.seed ^ 0xF4A6L);
        Vector3f bp = new Vector3f(), travel = new Vector3f();
        arcPoint(m, m.arc * Math.min(1f, m.burstAt), bp, travel);
        // side is perpendicular to both travel and position, so it lies in the tangent plane.
        // Rotating travel toward it keeps each fragment's tangent on the sphere.
        Vector3f side = new Vector3f(travel).cross(bp).normalize(); // breakup plane
        for (int i = 0; i < m.fragments; i++) {
            Meteor f = new Meteor();
            f.type = Type.SPORADIC; // plain tumbling streaklet
            f.forced = m.forced;
            f.seed = r.nextLong();
            // Fragments have no fragments of their own. The depth check in draw stops recursion as
            // well.
            f.start = m.headEnd() - 1; // appear just before the head ends: one composite event
            f.duration = 8 + r.nextFloat() * 14;
            f.origin.set(bp);
            // spread within ±0.55 rad around the forward direction, in the breakup plane
            float ang = (r.nextFloat() * 2 - 1) * 0.55f;
            f.tangent.set(travel).mul(Mth.cos(ang)).add(new Vector3f(side).mul(Mth.sin(ang))).normalize();
            f.arc = (float) Math.toRadians(3.0 + r.nextFloat() * 7.0);
            f.width = m.width * (0.28f + 0.2f * r.nextFloat());
            f.brightness = 0.45f + 0.35f * r.nextFloat();
            f.r = f.r2 = m.r2;
            f.g = f.g2 = m.g2;
            f.b = f.b2 = m.b2;
            f.trailTicks = 4 + 4 * r.nextFloat();
            list.add(f);
        }
        m.frags = list;
        return list;
    }

    // ── shared streak rendering ──

    /** Trail strip resolution per kind. */
    private static int segments(Meteor m) {
        return m.type == Type.FIREBALL ? 26 : m.type == Type.EARTHGRAZER ? 20 : 12;
    }

    /**
     * Meteor pass: heads, trails, trains and fragments of every streak in one
     * buffer, drawn with the meteor shader.
     */
    private static void renderMeteors(SkyState st, List<Meteor> live, double t, float master, float fireMaster) {
        ShaderInstance shader = SkyShaders.meteor;
        if (shader == null) {
            return;
        }
        float widthScale = st.trailer() ? 0.7f : 1f;

        // The meteor mesh is built and drawn before the satellite pass begins its own builder on
        // the shared Tesselator.
        BufferBuilder bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
        for (Meteor m : live) {
            if (m.type != Type.SATELLITE) {          // streaks only
                draw(bb, st, m, t, master, fireMaster, widthScale, 0);
            }
        }
        MeshData mesh = bb.build();
        // There is nothing to upload when no streak emitted a vertex.
        if (mesh == null) {
            return;
        }
        shader.safeGetUniform("Crisp").set(st.trailer() ? 1f : 0f);
        RenderSystem.setShader(() -> shader);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        BufferUploader.drawWithShader(mesh);
    }

    /** Visibility gate per kind; forced events always show. */
    private static float visibility(Meteor m, float master, float fireMaster) {
        if (m.forced) {
            // A forced event stays visible, with at least 0.8 visibility, in daylight or cloud.
            return Math.max(0.8f, master); // showcase/spawn visibility is the point
        }
        return m.type == Type.FIREBALL ? fireMaster : master;
    }

    private static void draw(BufferBuilder bb, SkyState st, Meteor m, double t,
            float master, float fireMaster, float widthScale, int depth) {
        float vis = visibility(m, master, fireMaster);
        if (vis < 0.004f) {
            return;
        }
        float p = (float) ((t - m.start) / m.duration);
        float headP = Math.min(m.burstAt, 1f);

        // The extra 0.03 lets the envelope's fade-out after the burst finish drawing.
        if (p >= 0 && p <= headP + 0.03f) {
            float env = envelope(m, p);
            if (env > 0.002f) {
                float pp = Math.min(p, headP);
                float aHead = m.arc * pp;
                // The tail lags by trailTicks/duration of the arc. Example: trailTicks = 0.3 ×
                // duration puts the tail 30% of the arc behind the head, clamped at the arc start.
                float aTail = Math.max(0, aHead - m.arc * (m.trailTicks / m.duration));
                colourAt(m, pp, TMP_C);
                float intensity = env * m.brightness * vis;
                emitTrail(bb, st, m, aTail, aHead, intensity, TMP_C, segments(m), widthScale, 0);
                emitHead(bb, st, m, aHead, intensity * (m.type == Type.FIREBALL ? 1f : 0.8f), TMP_C, widthScale);
                // flashed is set even when flashes are disabled, so the flash fires at most once
                // per cached meteor.
                if (m.flash && !m.flashed && p >= m.burstAt - 0.012f) {
                    m.flashed = true;
                    if (GarbelioConfig.fireballFlashes()) {
                        st.level.setSkyFlashTime(2);
                    }
                }
            }
        }
        // The train outlives the head — drawn independently of it.
        if (m.trainTicks > 0) {
            drawTrain(bb, st, m, t, vis, widthScale);
        }
        // Fragments start drawing slightly before the burst so the handover has no gap.
        if (m.fragments > 0 && depth == 0 && p >= m.burstAt - 0.02f) {
            for (Meteor f : frags(m)) {
                draw(bb, st, f, t, master, fireMaster, widthScale, 1);
            }
        }
    }

    /** One tapered, intensity-faded strip along the (optionally wobbling) arc. */
    private static void emitTrail(BufferBuilder bb, SkyState st, Meteor m, float aTail, float aHead,
            float intensity, float[] c, int segs, float widthScale, float wobble) {
        if (aHead - aTail < 1e-4f) {
            return;
        }
        float prevU = 0;
        samplePoint(m, aTail, 0, wobble, m.width * widthScale, TMP_P, TMP_S);
        for (int i = 1; i <= segs; i++) {
            float u = (float) i / segs;                 // 0 tail … 1 head
            float a = Mth.lerp(u, aTail, aHead);
            samplePoint(m, a, u, wobble, m.width * widthScale, TMP_P2, TMP_S2);
            // The 1.5 power fades the tail. Example: halfway along the strip the alpha is about
            // 0.35 of the head's.
            float i0 = intensity * (float) Math.pow(prevU, 1.5); // fades toward the tail
            float i1 = intensity * (float) Math.pow(u, 1.5);
            // Across the strip u runs -1 to 1. Along it v runs 0 at the tail to 1 at the head.
            vertex(bb, st, TMP_P.x - TMP_S.x, TMP_P.y - TMP_S.y, TMP_P.z - TMP_S.z, -1, prevU, c, i0);
            vertex(bb, st, TMP_P.x + TMP_S.x, TMP_P.y + TMP_S.y, TMP_P.z + TMP_S.z, 1, prevU, c, i0);
            vertex(bb, st, TMP_P2.x + TMP_S2.x, TMP_P2.y + TMP_S2.y, TMP_P2.z + TMP_S2.z, 1, u, c, i1);
            vertex(bb, st, TMP_P2.x - TMP_S2.x, TMP_P2.y - TMP_S2.y, TMP_P2.z - TMP_S2.z, -1, u, c, i1);
            TMP_P.set(TMP_P2);
            TMP_S.set(TMP_S2);
            prevU = u;
        }
    }

    private static void samplePoint(Meteor m, float a, float u, float wobble, float width,
            Vector3f out, Vector3f side) {
        arcPoint(m, a, out, TMP_T);
        // side is taken before the wobble shift, then scaled by width with a taper from 0.3 at the
        // tail to 1 at the head.
        side.set(TMP_T).cross(out).normalize(); // across-trail axis
        if (wobble != 0) {
            float w = Mth.sin(u * 9 + (m.seed & 63) + wobble * 40) * wobble;
            // Re-normalizing puts the wobbled point back on the unit sphere.
            out.add(side.x * w, side.y * w, side.z * w).normalize();
        }
        side.mul(width * (0.3f + 0.7f * u)); // taper: wide hot head, fading tail
    }

    /** Bright falling head drawn out in its own travel direction. */
    private static void emitHead(BufferBuilder bb, SkyState st, Meteor m, float aHead, float intensity,
            float[] c, float widthScale) {
        arcPoint(m, aHead, TMP_P, TMP_T);
        TMP_S.set(TMP_T).cross(TMP_P).normalize();
        float hs = m.width * widthScale * (m.type == Type.FIREBALL ? 3.2f : 2.1f);
        float sx = TMP_S.x * hs, sy = TMP_S.y * hs, sz = TMP_S.z * hs;
        float tx = TMP_T.x * hs, ty = TMP_T.y * hs, tz = TMP_T.z * hs; // stretch along travel
        // v values of 2–4 keep the head quad outside the trail's 0–1 range. Trains use a constant
        // 0.5.
        vertex(bb, st, TMP_P.x - sx - tx, TMP_P.y - sy - ty, TMP_P.z - sz - tz, -1, 2, c, intensity);
        vertex(bb, st, TMP_P.x + sx - tx, TMP_P.y + sy - ty, TMP_P.z + sz - tz, 1, 2, c, intensity);
        vertex(bb, st, TMP_P.x + sx + tx, TMP_P.y + sy + ty, TMP_P.z + sz + tz, 1, 4, c, intensity);
        vertex(bb, st, TMP_P.x - sx + tx, TMP_P.y - sy + ty, TMP_P.z - sz + tz, -1, 4, c, intensity);
    }

    /**
     * Persistent train: laid along the path as the head passes, then widening,
     * wobbling and fading with age.
     */
    private static void drawTrain(BufferBuilder bb, SkyState st, Meteor m, double t, float vis, float widthScale) {
        if (t > m.headEnd() + m.trainTicks) {
            return;
        }
        float headP = Math.min(1f, m.burstAt);
        float end = m.arc * headP;
        // Example: a 0.5 rad body gives a train from 0.125 to 0.485 rad.
        float a0 = end * 0.25f;          // train starts a quarter of the way along
        float aFull = end * 0.97f;
        float p = (float) ((t - m.start) / m.duration);
        float aNow = Math.min(aFull, m.arc * Math.min(p, headP)); // only laid as the head passes
        if (aNow - a0 < 1e-3f) {
            return;
        }
        TMP_C[0] = Mth.lerp(0.55f, m.r2, 0.7f);   // bias toward residue colours without
        TMP_C[1] = Mth.lerp(0.55f, m.g2, 0.95f);  //  blackening the blues/greens
        TMP_C[2] = Mth.lerp(0.55f, m.b2, 0.85f);
        float uNow = (aNow - a0) / (aFull - a0);  // head of the drawn window

        int segs = 18;
        float prevI = trainIntensity(m, t, a0, 0, vis);
        trainPoint(m, t, a0, 0, widthScale, TMP_P, TMP_S);
        for (int i = 1; i <= segs; i++) {
            float u = Math.min(uNow, (float) i / segs);
            float a = Mth.lerp(u, a0, aFull);
            trainPoint(m, t, a, u, widthScale, TMP_P2, TMP_S2);
            float in = trainIntensity(m, t, a, u, vis);
            vertex(bb, st, TMP_P.x - TMP_S.x, TMP_P.y - TMP_S.y, TMP_P.z - TMP_S.z, -1, 0.5f, TMP_C, prevI);
            vertex(bb, st, TMP_P.x + TMP_S.x, TMP_P.y + TMP_S.y, TMP_P.z + TMP_S.z, 1, 0.5f, TMP_C, prevI);
            vertex(bb, st, TMP_P2.x + TMP_S2.x, TMP_P2.y + TMP_S2.y, TMP_P2.z + TMP_S2.z, 1, 0.5f, TMP_C, in);
            vertex(bb, st, TMP_P2.x - TMP_S2.x, TMP_P2.y - TMP_S2.y, TMP_P2.z - TMP_S2.z, -1, 0.5f, TMP_C, in);
            TMP_P.set(TMP_P2);
            TMP_S.set(TMP_S2);
            prevI = in;
            // The strip stops at the point the head has reached. Later segments would repeat uNow.
            if (u >= uNow) {
                break;
            }
        }
    }

    /** Ticks since the head passed arc {@code a}. */
    private static float trainAge(Meteor m, double t, float a) {
        // The fraction a/arc turns arc position back into the tick the head passed it. Every
        // builder sets arc above zero.
        return (float) Math.max(0, t - (m.start + m.duration * (a / m.arc)));
    }

    private static float trainIntensity(Meteor m, double t, float a, float u, float vis) {
        float age = trainAge(m, t, a);
        float life = age / m.trainTicks;
        // Decays exponentially and is forced to zero by the end of trainTicks. Example: halfway
        // through, exp(-1.3) ≈ 0.27 before the cut-off starts at 0.7.
        float k = (float) Math.exp(-life * 2.6) * (1 - SkyMath.smoothstep(0.7f, 1f, life));
        float form = SkyMath.smoothstep(0f, 6f, age);          // ~0.3 s to lay
        // The value is zero at both ends of the train, u = 0 and u = 1.
        float bell = (float) Math.pow(Mth.sin(u * Mth.PI), 0.8); // thick middle, thin ends
        return m.trainAlpha * k * form * bell * vis;
    }

    private static void trainPoint(Meteor m, double t, float a, float u, float widthScale,
            Vector3f out, Vector3f side) {
        float age = trainAge(m, t, a);
        // wobble grows with age
        float wobble = 0.0025f * (1 + age * 0.02f);
        float width = m.width * widthScale * (1.1f + age * 0.012f); // diffusion thickens
        samplePoint(m, a, u, wobble, width, out, side);
        // This cancels samplePoint's taper so a train has even width. At u = 0 the factor is
        // 1/0.3.
        side.mul(1f / (0.3f + 0.7f * u)); // un-taper: trains keep their middle
    }

    private static void vertex(BufferBuilder bb, SkyState st, float x, float y, float z, float u, float v,
            float[] c, float alpha) {
        // Unit directions are scaled onto the RADIUS sphere. Alpha is capped at 1 because envelope
        // peaks can exceed it.
        bb.addVertex(st.frustum, x * RADIUS, y * RADIUS, z * RADIUS)
            .setUv(u, v)
            .setColor(c[0], c[1], c[2], Math.min(1f, alpha));
    }

    // ── satellites ──

    /** Pass visibility: dusk→full night ramp; clarity enters via starVis. */
    private static float satelliteWindow(SkyState st) {
        if (!GarbelioConfig.satellites()) {
            return 0;
        }
        // Rises from 0 at sunAlt -0.55 to 1 at -0.3, scaled by star visibility.
        return SkyMath.smoothstep(-0.55f, -0.3f, st.sunAlt) * Math.min(1f, st.starVis * 2.5f);
    }

    /**
     * Satellite pass: one point-like bead per satellite, drawn with the star
     * shader, brighter on the side of the sky toward the sun. Flares add a
     * short brightness peak around one moment in the pass.
     */
    private static void renderSatellites(SkyState st, List<Meteor> live, double t) {
        ShaderInstance shader = SkyShaders.stars;
        if (shader == null) {
            return;
        }
        float window = satelliteWindow(st);
        BufferBuilder bb = null;
        Vector3f sunH = new Vector3f(st.sunDir.x, 0, st.sunDir.z);
        if (sunH.lengthSquared() > 1e-4f) {
            sunH.normalize();
        }
        for (Meteor m : live) {
            if (m.type != Type.SATELLITE) {
                continue;
            }
            float p = (float) ((t - m.start) / m.duration);
            if (p < 0 || p > 1) {
                continue;
            }
            arcPoint(m, m.arc * p, TMP_P, TMP_T);
            if (TMP_P.y < 0.02f) {
                continue; // below the horizon
            }
            float horiz = (float) Math.sqrt(TMP_P.x * TMP_P.x + TMP_P.z * TMP_P.z);
            // This is the cosine between the satellite's horizontal direction and the sun's
            // azimuth. It is 0 at the zenith, where the direction is undefined.
            float toward = horiz > 1e-3f ? (TMP_P.x * sunH.x + TMP_P.z * sunH.z) / horiz : 0;
            float lit = 0.3f + 0.7f * SkyMath.smoothstep(-0.7f, 0.3f, toward);
            float alpha = (m.forced ? Math.max(window, 0.8f) : window) * lit * m.brightness;
            // Example: a satellite of brightness 0.35 draws at magnitude 4.025. A bright satellite
            // draws at -2.
            float mag = m.brightSat ? -2f : 2.4f + (1 - m.brightness) * 2.5f; // dimmer ⇒ smaller bead
            if (m.flareAt > 0) {
                // The glint is 1/e at 0.012 of p from its centre. Example: a 2000-tick pass glints
                // for about ±24 ticks.
                float fl = (float) Math.exp(-sq((p - m.flareAt) / 0.012f));
                alpha = Math.min(1f, alpha + fl * 1.5f);
                mag -= fl * 5f;
            }
            if (alpha < 0.01f) {
                continue;
            }
            // The builder is begun only once a satellite is visible, so no empty builder is left
            // open.
            if (bb == null) {
                bb = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, SkyShaders.STAR_FORMAT);
            }
            TMP_P.mul(RADIUS);
            StarField.emit(bb, TMP_P, m.r, m.g, m.b, Math.min(1f, alpha),
                    StarField.sizeFor(mag, st.style) * 0.8f, 0, 0, mag, 1);
        }
        if (bb == null) {
            return;
        }
        MeshData mesh = bb.build();
        if (mesh == null) {
            return;
        }
        // The buffer is created lazily on first use and released in close().
        if (dynamic == null) {
            dynamic = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
        }
        StarField.setUniforms(shader, st, WORLD_UP);
        shader.safeGetUniform("MagLimit").set(20f); // satellites ignore the naked-eye cap
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        dynamic.bind();
        dynamic.upload(mesh);
        dynamic.drawWithShader(st.frustum, st.projection, shader);
        VertexBuffer.unbind();
    }

    /** Dev-only: four fixed demo events (fireball, sporadic, grazer, bright satellite). */
    private static void showcase(List<Meteor> live, SkyState st, double t) {
        // A fixed seed and starts set relative to t hold each demo event at a constant fraction of
        // its life. Every frame shows the same picture.
        RandomSource r = RandomSource.create(42);
        Meteor fire = new Meteor();
        fireball(fire, r, 0, null);
        fire.origin.set(0.25f, 0.72f, 0.64f).normalize();
        fire.tangent.set(-0.6f, -0.5f, 0.1f);
        orthogonalise(fire);
        fire.flares = new float[] { 0.45f }; // one visible fragmentation flare
        fire.burstAt = 2f;
        // Showcase meteors are rebuilt each frame, so flashed never sticks. The flash would fire
        // on every frame.
        fire.flash = false;
        fire.start = t - 0.62 * fire.duration;
        fire.forced = true;
        Meteor spor = new Meteor();
        sporadic(spor, r, 0);
        spor.origin.set(-0.45f, 0.55f, 0.7f).normalize();
        spor.tangent.set(0.2f, -0.8f, 0);
        orthogonalise(spor);
        spor.brightness = 0.9f;
        spor.start = t - 0.7 * spor.duration;
        spor.forced = true;
        Meteor graze = new Meteor();
        grazer(graze, r, 0, null, null);
        graze.origin.set(0.9f, 0.3f, 0.3f).normalize();
        graze.tangent.set(-1f, -0.08f, 0.3f);
        orthogonalise(graze);
        graze.burstAt = 2f;                  // full trajectory visible
        graze.start = t - 0.55 * graze.duration;
        graze.forced = true;
        Meteor sat = new Meteor();
        satellite(sat, r, 0);
        sat.origin.set(-0.3f, 0.8f, 0.52f).normalize();
        // Only the origin is replaced. The tangent rolled by satellite() is projected onto the new
        // origin's tangent plane.
        orthogonalise(sat);
        sat.brightSat = true;
        sat.brightness = 1;
        sat.start = t - 0.5 * sat.duration;
        sat.forced = true;
        live.add(fire);
        live.add(spor);
        live.add(graze);
        live.add(sat);
    }

    private static float sq(float v) {
        return v * v;
    }
}
