package dev.garbelio.sky;

import com.mojang.blaze3d.platform.Window;
import com.mojang.math.Axis;

import dev.garbelio.core.GarbelioConfig;
import dev.garbelio.telescope.TelescopeView;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Immutable snapshot of the sky parameters for one frame: time of day, the celestial and
 * sidereal frames, weather, eclipse state, telescope zoom and the resulting star visibility.
 */
public final class SkyState {

    public final ClientLevel level;
    public final float partialTick;
    public final Matrix4f frustum;
    public final Matrix4f projection;
    public final Vec3 cameraPos;
    public final GarbelioConfig.SkyStyle style;
    /** Degrees of sky per backbuffer pixel under the current projection. */
    public final float degreesPerPixel;
    /** Weather/atmosphere modulation bundle. */
    public final SkyConditions conditions;
    /** Eclipse state. */
    public final Eclipses.State eclipse;
    /** Telescope zoom factor, 1 outside the scope. */
    public final float zoom;
    /** Whether the telescope view is active. */
    public final boolean telescope;
    /** Time of day as a turn fraction. */
    public final float timeOfDay;
    /** Unit vector to the sun. */
    public final Vector3f sunDir;
    /** Y component of the sun direction; below 0 the sun is under the horizon. */
    public final float sunAlt;
    /** Night fraction [0,1] from the star brightness. */
    public final float nightness;
    /** Frustum rotated into vanilla's celestial frame. */
    public final Matrix4f celestial;
    /** Frustum under the sidereal frame ({@link #siderealRot}). */
    public final Matrix4f sidereal;
    /** The rotation behind {@link #sidereal}. */
    public final Quaternionf siderealRot;
    /** Zenith in the sidereal frame. */
    public final Vector3f upInSidereal;
    public final float rain;
    public final float thunder;
    /** Effective star visibility after weather, moon glare and eclipses. */
    public final float starVis;
    /** Limiting magnitude for this frame, deeper in the telescope and shifted during totality. */
    public final float magLimit;
    /** Years since the epoch start. */
    public final double years;
    /** Days since the epoch start. */
    public final double days;
    /** Sun longitude along the ecliptic (degrees). */
    public final float sunLonDeg;

    /**
     * Reads config, window and telescope state once, so every layer in a frame sees the same
     * values.
     */
    private SkyState(ClientLevel level, float partialTick, Matrix4f frustum, Matrix4f projection, Camera camera) {
        this.level = level;
        this.partialTick = partialTick;
        this.frustum = frustum;
        this.projection = projection;
        this.cameraPos = camera.getPosition();
        this.style = GarbelioConfig.style();
        Window window = Minecraft.getInstance().getWindow();
        int backbufferH = window.getHeight();
        // Vertical field of view from the projection matrix, 70 degrees if it is degenerate.
        float m11 = projection.m11();
        // Example: m11 = 1.428 gives 2 x atan(0.700) = 1.222 rad, which is 70 degrees.
        double fovY = m11 > 1.0e-4f ? 2.0 * Math.atan(1.0 / m11) : Math.toRadians(70.0);
        // 70 degrees over a 1080-pixel backbuffer is about 0.065 degrees per pixel. The max guards
        // a zero height.
        this.degreesPerPixel = (float) (Math.toDegrees(fovY) / Math.max(1, backbufferH));
        this.telescope = TelescopeView.isActive();
        this.zoom = this.telescope ? TelescopeView.zoom(partialTick) : 1.0f;
        this.eclipse = Eclipses.state(level, partialTick);
        this.conditions = SkyConditions.at(level, partialTick, this.eclipse.umbral);

        this.timeOfDay = level.getTimeOfDay(partialTick);
        // Vanilla's celestial rotation: -90 deg about Y, then the time of day about X.
        // The +Y of local space is the sun.
        float celestialAngle = this.timeOfDay * 360.0f;
        // Quaternion order matters: the X turn for the time of day is applied first, then the -90
        // degree Y turn.
        Quaternionf celestialRot = new Quaternionf(Axis.YP.rotationDegrees(-90.0f)).mul(Axis.XP.rotationDegrees(celestialAngle));
        this.celestial = new Matrix4f(frustum).rotate(celestialRot);
        // Example: timeOfDay 0 gives sunAlt 1 (zenith), 0.25 gives 0, and 0.5 gives -1.
        this.sunDir = celestialRot.transform(new Vector3f(0.0f, 1.0f, 0.0f));
        this.sunAlt = this.sunDir.y;

        int yearLength = GarbelioConfig.yearLength();
        this.years = SkyMath.yearsSinceEpoch(level.getDayTime(), yearLength);
        this.days = SkyMath.daysSinceEpoch(level.getDayTime(), yearLength);
        this.sunLonDeg = (float) SkyMath.sunLongitudeDeg(this.years);

        // Sidereal frame: tilted by the configured latitude and turned by the time of day plus
        // the sun's right ascension, so the stars shift with the date.
        float sunRa = (float) SkyMath.sunRightAscensionDeg(this.years);
        // The latitude tilt about Z sits between the same Y turn and the time-of-day turn used for
        // the celestial frame, plus the sun's right ascension.
        this.siderealRot = new Quaternionf(Axis.YP.rotationDegrees(-90.0f))
            .mul(Axis.ZP.rotationDegrees(-GarbelioConfig.latitude()))
            .mul(Axis.XP.rotationDegrees(celestialAngle + sunRa));
        this.sidereal = new Matrix4f(frustum).rotate(this.siderealRot);
        // conjugate(dest) writes into the new quaternion, so siderealRot itself is never altered.
        // For a unit rotation the conjugate is the inverse.
        this.upInSidereal = this.siderealRot.conjugate(new Quaternionf()).transform(new Vector3f(0.0f, 1.0f, 0.0f));

        this.rain = level.getRainLevel(partialTick);
        this.thunder = level.getThunderLevel(partialTick);

        // nightness is clamped to [0,1], but vis keeps the unclamped brightness and can exceed 1.
        float brightness = Math.max(0.0f, level.getStarBrightness(partialTick) * 2.0f);
        this.nightness = Mth.clamp(brightness, 0.0f, 1.0f);
        float vis = brightness * (1.0f - this.rain) * this.conditions.starDim * this.conditions.moonWash;
        // The telescope gains 1.6 magnitudes per doubling of zoom, capped at 9.5.
        float limit = this.conditions.magLimit;
        if (this.telescope) {
            // Example: base limit 6.0 at zoom 4 is 6.0 + 1.6 x 2 = 9.2. At zoom 8 it would be
            // 10.8, capped to 9.5. Zoom below 1 counts as 1.
            limit = Math.min(9.5f, limit + 1.6f * ((float) (Math.log(Math.max(1f, this.zoom)) / Math.log(2.0))));
        }
        if (this.eclipse.totality > 0.0f) {
            // During totality some stars show even by day.
            vis = Math.max(vis, this.eclipse.totality * 0.65f * this.conditions.starDim * (1.0f - this.rain));
            // Totality 0.5 with a limit of 6.0 gives 4.15. Full totality always gives 2.3.
            limit = Mth.lerp(this.eclipse.totality, limit, 2.3f);
        }
        this.starVis = vis;
        this.magLimit = limit;
    }

    /** Builds the snapshot for the current frame. */
    public static SkyState of(ClientLevel level, float partialTick, Matrix4f frustum, Matrix4f projection, Camera camera) {
        return new SkyState(level, partialTick, frustum, projection, camera);
    }

    /** Whether the sky style is the crisp one. */
    public boolean trailer() {
        return this.style.crisp();
    }

    /** Whether the sky style uses a blue night. */
    public boolean blueNight() {
        return this.style.blueNight();
    }

    /** Unit direction of an equatorial coordinate in the sidereal-rotated frame, written into
     *  the reused {@code out} vector. */
    public Vector3f worldDirection(double raDeg, double decDeg, Vector3f out) {
        SkyMath.direction(raDeg, decDeg, 1f, out);
        // Forward rotation. siderealDirection applies the inverse.
        return this.siderealRot.transform(out);
    }

    /** Maps a world-space direction into the sidereal frame. */
    public Vector3f siderealDirection(Vector3f world, Vector3f out) {
        out.set(world);
        // Allocates a fresh quaternion per call, leaving siderealRot untouched.
        return this.siderealRot.conjugate(new Quaternionf()).transform(out);
    }
}
