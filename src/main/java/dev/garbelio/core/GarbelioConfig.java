/*
 * Defines the client-side sky settings as one NeoForge config spec and exposes each setting
 * through static getters and setters. A static initializer builds the spec one section at a time,
 * assigns every value handle, and builds CLIENT_SPEC as its last step. Any call to a getter or
 * setter triggers class initialization, so the handles are always assigned before they are used.
 * Getters return the stored value only once the spec reports it is loaded; before that they return
 * a hard-coded default that equals the one given to the builder. Setters clamp integers to the
 * builder's declared range, then store and save at once. Most integer settings are percents and
 * are also offered as floats divided by 100.
 */
package dev.garbelio.core;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

/** All Garbelio sliders live here. */
public final class GarbelioConfig {
    /**
     * The built spec. It is assigned only at the end of the static block, after every define call.
     * Its isLoaded() state gates every getter and isDimensionDenied.
     */
    public static final ModConfigSpec CLIENT_SPEC;
    /**
     * Prefix for every translation key in the static block. For example, T + "general.enabled"
     * gives "garbelio.config.general.enabled". Section headers use T + "section.<name>".
     */
    private static final String T = "garbelio.config.";

    /**
     * One handle per setting. Each is static final and assigned exactly once in the static block,
     * so the compiler rejects a declared handle that is never defined.
     */
    private static final ModConfigSpec.BooleanValue ENABLED;
    private static final ModConfigSpec.BooleanValue STAND_DOWN_UNDER_SHADERS;

    private static final ModConfigSpec.EnumValue<SkyStyle> STYLE;
    /**
     * These IntValue handles hold whole numbers. Most are percents, but galaxy shades, faint star
     * pixels, telescope zoom, latitude and year length are plain counts or degrees. They are read
     * through the same pct helper.
     */
    private static final ModConfigSpec.IntValue GRAIN;
    private static final ModConfigSpec.IntValue NIGHT_SKY;
    private static final ModConfigSpec.IntValue GALAXY_PIXELS;
    private static final ModConfigSpec.IntValue GALAXY_SHADES;
    private static final ModConfigSpec.IntValue GALAXY_DITHER;
    private static final ModConfigSpec.IntValue TRAILER_STAR_COUNT;
    private static final ModConfigSpec.IntValue FAINT_STAR_PIXELS;
    private static final ModConfigSpec.EnumValue<StarShape> STAR_SHAPE;
    private static final ModConfigSpec.BooleanValue PIXEL_GLOWS;

    // conditions
    private static final ModConfigSpec.IntValue VARIABILITY;

    private static final ModConfigSpec.BooleanValue STARS;
    private static final ModConfigSpec.IntValue STAR_SIZE;
    private static final ModConfigSpec.IntValue STAR_BRIGHTNESS;
    private static final ModConfigSpec.IntValue FAINT_STARS;
    private static final ModConfigSpec.IntValue TWINKLE;
    private static final ModConfigSpec.BooleanValue PLANETS;

    private static final ModConfigSpec.BooleanValue FALLING_STARS;
    private static final ModConfigSpec.IntValue FALLING_FREQUENCY;
    private static final ModConfigSpec.BooleanValue SHOWERS;
    private static final ModConfigSpec.BooleanValue FIREBALLS;
    private static final ModConfigSpec.BooleanValue FIREBALL_FLASHES;
    private static final ModConfigSpec.BooleanValue COLOURFUL;
    private static final ModConfigSpec.BooleanValue SATELLITES;

    private static final ModConfigSpec.EnumValue<LineMode> LINES;
    private static final ModConfigSpec.IntValue LINE_BRIGHTNESS;
    private static final ModConfigSpec.BooleanValue NAMES;

    private static final ModConfigSpec.BooleanValue GALAXY;
    private static final ModConfigSpec.IntValue GALAXY_BRIGHTNESS;
    private static final ModConfigSpec.BooleanValue DEEP_SKY;

    private static final ModConfigSpec.BooleanValue ECLIPSES;
    private static final ModConfigSpec.IntValue ECLIPSE_FREQUENCY;
    private static final ModConfigSpec.IntValue ECLIPSE_DURATION;
    private static final ModConfigSpec.BooleanValue ECLIPSE_DARKEN;
    private static final ModConfigSpec.BooleanValue ECLIPSE_MESSAGES;
    private static final ModConfigSpec.BooleanValue ECLIPSE_WELCOME;

    private static final ModConfigSpec.IntValue TELESCOPE_MAX_ZOOM;
    private static final ModConfigSpec.BooleanValue TELESCOPE_HUD;
    private static final ModConfigSpec.IntValue PLANET_SIZE;

    private static final ModConfigSpec.IntValue LATITUDE;
    private static final ModConfigSpec.IntValue YEAR_LENGTH;

    private static final ModConfigSpec.BooleanValue DAY_SKY;
    private static final ModConfigSpec.IntValue DAY_STRENGTH;
    private static final ModConfigSpec.IntValue SUN_GLOW;
    private static final ModConfigSpec.IntValue TWILIGHT;
    private static final ModConfigSpec.BooleanValue VANILLA_SUNRISE;

    private static final ModConfigSpec.IntValue OVERLAY_DARKNESS;
    private static final ModConfigSpec.BooleanValue SHOW_CLOCK;
    private static final ModConfigSpec.BooleanValue SKY_CAMERA;

    /**
     * The dimension deny list. The builder allows it to be empty and checks each element with
     * isValidDimensionId.
     */
    private static final ModConfigSpec.ConfigValue<List<? extends String>> DIM_DENY_LIST;

    /**
     * Stored by constant name in the constellations.lines setting. The default is OFF, both in the
     * builder and in the lines() fallback.
     */
    public enum LineMode {
        OFF, FAINT, ON;
        public String displayName() {
            // Capitalises the constant name: "FAINT" becomes "F" + "aint" = "Faint", and "OFF"
            // becomes "Off". Locale.ROOT keeps the lowercasing the same on every system locale,
            // for example under Turkish rules for the letter I.
            return name().charAt(0) + name().substring(1).toLowerCase(Locale.ROOT);
        }
    }

    /**
     * The looks Garbelio ships. SOFT is the painted, cinematic sky. TRAILER is the stylised look of the
     * trailers it is named after - crisp little stars, a grained sky, a deep blue night. TRAILER_NATURAL
     * is the same crisp look over a black night.
     */
    public enum SkyStyle {
        /**
         * Among the three constants, crisp() is true for TRAILER and TRAILER_NATURAL, and
         * blueNight() is true only for TRAILER. TRAILER_NATURAL is therefore the one crisp look
         * without the blue night. SOFT is both the builder default and the fallback in style().
         */
        SOFT, TRAILER, TRAILER_NATURAL;

        public String displayName() {
            // The switch expression covers every constant and has no default branch. Adding a
            // constant without a label therefore fails to compile instead of returning nothing.
            return switch (this) {
                case SOFT -> "Soft";
                case TRAILER -> "Trailer";
                case TRAILER_NATURAL -> "Trailer (Black Sky)";
            };
        }

        /** Whether stars are drawn as crisp shapes rather than painted dots. */
        public boolean crisp() {return this != SOFT;}

        /** Whether the night sky is the painted deep blue rather than black. */
        public boolean blueNight() {return this == TRAILER;}
    }

    /** The shape the crisp trailer stars are cut into. */
    public enum StarShape {
        /**
         * Stored by constant name in trailer.starShape. DIAMOND is both the builder default and
         * the fallback in starShape().
         */
        DIAMOND, STAR, SQUARE;

        public String displayName() {
            return switch (this) {
                case DIAMOND -> "Diamonds";
                case STAR -> "Four-point stars";
                case SQUARE -> "Squares";
            };
        }
    }

    /**
     * Element validator for the deny list. It accepts only Strings that ResourceLocation.tryParse
     * can parse; tryParse returns null for malformed ids. Non-string entries and malformed ids
     * therefore fail validation.
     */
    private static boolean isValidDimensionId(Object o) {
        return o instanceof String s && ResourceLocation.tryParse(s) != null;
    }

    /**
     * The class has only static members and is never instantiated.
     */
    private GarbelioConfig() {}

    // Getters return defaults until the config is loaded.
    private static boolean bool(ModConfigSpec.BooleanValue v, boolean def) {
        // def must equal the default passed to define for the same handle. Otherwise a setting
        // would change value at the moment the config loads. Every caller below passes the same
        // literal as the builder.
        return CLIENT_SPEC.isLoaded() ? v.get() : def;
    }

    /**
     * Saves right after each set, so every toggle is written on its own. Unlike the getters, this
     * does not consult isLoaded().
     */
    private static void set(ModConfigSpec.BooleanValue v, boolean value) {
        v.set(value);
        v.save();
    }

    /**
     * Despite the name, this reads any IntValue, including degrees and counts. For example,
     * latitude() returns 25 before load.
     */
    private static int pct(ModConfigSpec.IntValue v, int def) {
        return CLIENT_SPEC.isLoaded() ? v.get() : def;
    }

    /**
     * Clamps before storing: setPct(GRAIN, 150, 0, 100) stores 100, and -5 stores 0. Every caller
     * passes the same min and max as the matching defineInRange, so a stored value always falls
     * inside the spec's range.
     */
    private static void setPct(ModConfigSpec.IntValue v, int value, int min, int max) {
        v.set(Math.max(min, Math.min(max, value)));
        v.save();
    }

    /**
     * Defaults to true before load, matching general.enabled.
     */
    public static boolean enabled() {return bool(ENABLED, true);}

    public static void setEnabled(boolean v) {set(ENABLED, v);}

    public static boolean standDownUnderShaders() {return bool(STAND_DOWN_UNDER_SHADERS, true);}

    public static void setStandDownUnderShaders(boolean v) {set(STAND_DOWN_UNDER_SHADERS, v);}

    /**
     * Falls back to SOFT before load, the same default as defineEnum("style", ...).
     */
    public static SkyStyle style() {return CLIENT_SPEC.isLoaded() ? STYLE.get() : SkyStyle.SOFT;}

    /**
     * Any constant is valid, so no clamping is needed, unlike the integer setters. The value is
     * stored and saved in one step.
     */
    public static void setStyle(SkyStyle v) {
        STYLE.set(v);
        STYLE.save();
    }

    /** Intensity of the fine halftone grain over the sky, 0-1. */
    public static float skyGrain() {return pct(GRAIN, 35) / 100f;}

    /**
     * Returns the raw percent for sliders. skyGrain() gives the same value as a fraction: the
     * default 35 becomes 0.35.
     */
    public static int skyGrainPercent() {return pct(GRAIN, 35);}

    public static void setSkyGrainPercent(int v) {setPct(GRAIN, v, 0, 100);}

    /** The deep blue of the night sky, 0-1.5. */
    public static float nightSky() {return pct(NIGHT_SKY, 100) / 100f;}

    /**
     * The percent reaches 150, so nightSky() can return up to 1.5. This is above the 0-1 range of
     * most other fractions here.
     */
    public static int nightSkyPercent() {return pct(NIGHT_SKY, 100);}

    /**
     * Clamped to the 0-150 range declared for trailer.nightSky.
     */
    public static void setNightSkyPercent(int v) {setPct(NIGHT_SKY, v, 0, 150);}

    /** The size of a Milky Way pixel, in hundredths of a degree. */
    public static int galaxyPixelsPercent() {return pct(GALAXY_PIXELS, 35);}

    /**
     * Converts hundredths of a degree to degrees: the default 35 becomes 0.35°.
     */
    public static float galaxyPixelDeg() {return galaxyPixelsPercent() / 100f;}

    /**
     * The 20-200 range bounds galaxyCells. At 20, the pixel is 0.2° and round(90/0.2) gives 450
     * cells. At the default 35, round(90/0.35) = round(257.14) gives 257. At 200, the pixel is
     * 2.0° and the result is 45. The floor of 8 never takes effect inside this range.
     */
    public static void setGalaxyPixelsPercent(int v) {setPct(GALAXY_PIXELS, v, 20, 200);}

    /** How many Milky Way pixels fit across 90 degrees, at least 8. */
    public static int galaxyCells() {return Math.max(8, Math.round(90f / galaxyPixelDeg()));}

    /**
     * A plain count of shades, not a percent; the default is 5. There is no float form.
     */
    public static int galaxyShades() {return pct(GALAXY_SHADES, 5);}

    /**
     * Clamped to 3-8, matching trailer.galaxyShades.
     */
    public static void setGalaxyShades(int v) {setPct(GALAXY_SHADES, v, 3, 8);}

    /** How wide the dither band between two shades is, 0-100. */
    public static int galaxyDitherPercent() {return pct(GALAXY_DITHER, 35);}

    /**
     * Clamped to 0-100. Only the raw percent getter exists for this setting.
     */
    public static void setGalaxyDitherPercent(int v) {setPct(GALAXY_DITHER, v, 0, 100);}

    /**
     * How many stars the Trailer looks show, percent: scales the faint background (on top of the Stars
     * section's density) and reaches that much deeper past the naked-eye limit.
     */
    public static int trailerStarCountPercent() {return pct(TRAILER_STAR_COUNT, 150);}

    /**
     * The lower bound of 25 keeps the ratio in trailerStarDepth positive, so its logarithm stays
     * finite. Depth is 1.5·log2(percent/100), which gives: the default 150 → about 0.88 magnitudes
     * deeper; 200 → 1.5; 100 → 0; 50 → −1.5 (shallower); 25 → −3.0; 300 → about 2.38.
     */
    public static void setTrailerStarCountPercent(int v) {setPct(TRAILER_STAR_COUNT, v, 25, 300);}

    /**
     * The magnitude deeper the Trailer draws, from the density: every two times the density is a
     * magnitude and a half further down the list.
     */
    public static float trailerStarDepth() {return 1.5f * (float) (Math.log(trailerStarCountPercent() / 100.0) / Math.log(2.0));}

    /** The side of a faint Trailer star, in whole screen pixels (at 1080p), 1-3. */
    public static int faintStarPixels() {return pct(FAINT_STAR_PIXELS, 1);}

    /**
     * A whole-pixel count clamped to 1-3. The getter has no float form and defaults to 1 before
     * load.
     */
    public static void setFaintStarPixels(int v) {setPct(FAINT_STAR_PIXELS, v, 1, 3);}

    /** Draw the sun's and the moon's glows and the eclipse corona as pixel art too. */
    public static boolean pixelGlows() {return bool(PIXEL_GLOWS, true);}

    /**
     * Defaults to true, both in the builder and in the pixelGlows() fallback.
     */
    public static void setPixelGlows(boolean v) {set(PIXEL_GLOWS, v);}

    /**
     * Falls back to DIAMOND before load, matching defineEnum("starShape", ...).
     */
    public static StarShape starShape() {return CLIENT_SPEC.isLoaded() ? STAR_SHAPE.get() : StarShape.DIAMOND;}

    public static void setStarShape(StarShape v) {
        // Stored and saved together, like the other enum setters.
        STAR_SHAPE.set(v);
        STAR_SHAPE.save();
    }

    /** How much nights and days vary, 0-1: at 0 every night is an average one, at 1 they vary fully. */
    public static float conditionsVariability() {return pct(VARIABILITY, 100) / 100f;}

    /**
     * Raw percent form of conditionsVariability(); the default 100 becomes 1.0.
     */
    public static int conditionsVariabilityPercent() {return pct(VARIABILITY, 100);}

    /**
     * Clamped to 0-100, matching conditions.variability.
     */
    public static void setConditionsVariabilityPercent(int v) {setPct(VARIABILITY, v, 0, 100);}

    /**
     * Reads stars.enabled, which is a different entry from general.enabled even though both keys
     * are "enabled".
     */
    public static boolean starsEnabled() {return bool(STARS, true);}

    public static void setStarsEnabled(boolean v) {set(STARS, v);}

    /**
     * The default 100 gives 1.0, and the setter's range keeps this between 0.25 and 3.0.
     */
    public static float starSize() {return pct(STAR_SIZE, 100) / 100f;}

    public static int starSizePercent() {return pct(STAR_SIZE, 100);}

    /**
     * Clamped to 25-300, matching stars.size.
     */
    public static void setStarSizePercent(int v) {setPct(STAR_SIZE, v, 25, 300);}

    public static float starBrightness() {return pct(STAR_BRIGHTNESS, 100) / 100f;}

    public static int starBrightnessPercent() {return pct(STAR_BRIGHTNESS, 100);}

    /**
     * The minimum of 10 keeps starBrightness() at 0.1 or above once a value is set through here.
     * The maximum of 300 gives 3.0.
     */
    public static void setStarBrightnessPercent(int v) {setPct(STAR_BRIGHTNESS, v, 10, 300);}

    /**
     * An integer percent only; no float getter exists for the faint star density.
     */
    public static int faintStarsPercent() {return pct(FAINT_STARS, 100);}

    /**
     * 0 is allowed here, unlike most multipliers in this section. The upper bound is 250.
     */
    public static void setFaintStarsPercent(int v) {setPct(FAINT_STARS, v, 0, 250);}

    /**
     * The default 60 becomes 0.6; the range is 0.0-1.0.
     */
    public static float twinkle() {return pct(TWINKLE, 60) / 100f;}

    public static int twinklePercent() {return pct(TWINKLE, 60);}

    public static void setTwinklePercent(int v) {setPct(TWINKLE, v, 0, 100);}

    public static boolean planets() {return bool(PLANETS, true);}

    public static void setPlanets(boolean v) {set(PLANETS, v);}

    /**
     * Reads fallingStars.enabled; true before load.
     */
    public static boolean fallingStars() {return bool(FALLING_STARS, true);}

    public static void setFallingStars(boolean v) {set(FALLING_STARS, v);}

    /** Scales how often stars fall. 1.0 = the default rate. */
    public static float fallingStarFrequency() {return pct(FALLING_FREQUENCY, 100) / 100f;}

    /**
     * Raw percent form of fallingStarFrequency(); the default 100 becomes 1.0.
     */
    public static int fallingStarFrequencyPercent() {return pct(FALLING_FREQUENCY, 100);}

    /**
     * 0 is accepted, so fallingStarFrequency() can return 0.0. 300 gives 3.0.
     */
    public static void setFallingStarFrequencyPercent(int v) {setPct(FALLING_FREQUENCY, v, 0, 300);}

    public static boolean showers() {return bool(SHOWERS, true);}

    public static void setShowers(boolean v) {set(SHOWERS, v);}

    public static boolean fireballs() {return bool(FIREBALLS, true);}

    public static void setFireballs(boolean v) {set(FIREBALLS, v);}

    /**
     * Reads fallingStars.flashes. The builder key is "flashes", not the field's name.
     */
    public static boolean fireballFlashes() {return bool(FIREBALL_FLASHES, true);}

    public static void setFireballFlashes(boolean v) {set(FIREBALL_FLASHES, v);}

    /**
     * One of only two boolean settings that default to false; the other is names().
     */
    public static boolean colourfulMeteors() {return bool(COLOURFUL, false);}

    public static void setColourfulMeteors(boolean v) {set(COLOURFUL, v);}

    public static boolean satellites() {return bool(SATELLITES, true);}

    public static void setSatellites(boolean v) {set(SATELLITES, v);}

    /**
     * Falls back to OFF before load, matching defineEnum("lines", ...).
     */
    public static LineMode lines() {return CLIENT_SPEC.isLoaded() ? LINES.get() : LineMode.OFF;}

    public static void setLines(LineMode v) {
        LINES.set(v);
        LINES.save();
    }

    /**
     * With the setter's 10-300 clamp, this returns 0.1-3.0; the default is 1.0.
     */
    public static float lineBrightness() {return pct(LINE_BRIGHTNESS, 100) / 100f;}

    public static int lineBrightnessPercent() {return pct(LINE_BRIGHTNESS, 100);}

    public static void setLineBrightnessPercent(int v) {setPct(LINE_BRIGHTNESS, v, 10, 300);}

    /**
     * Defaults to false before load, matching constellations.names.
     */
    public static boolean names() {return bool(NAMES, false);}

    public static void setNames(boolean v) {set(NAMES, v);}

    public static boolean galaxyEnabled() {return bool(GALAXY, true);}

    public static void setGalaxyEnabled(boolean v) {set(GALAXY, v);}

    /**
     * Reads galaxy.brightness. 0 is allowed, so this can return 0.0 even while galaxyEnabled() is
     * true.
     */
    public static float galaxyBrightness() {return pct(GALAXY_BRIGHTNESS, 100) / 100f;}

    public static int galaxyBrightnessPercent() {return pct(GALAXY_BRIGHTNESS, 100);}

    /**
     * Clamped to 0-300, matching galaxy.brightness.
     */
    public static void setGalaxyBrightnessPercent(int v) {setPct(GALAXY_BRIGHTNESS, v, 0, 300);}

    public static boolean deepSky() {return bool(DEEP_SKY, true);}

    public static void setDeepSky(boolean v) {set(DEEP_SKY, v);}

    public static boolean eclipses() {return bool(ECLIPSES, true);}

    public static void setEclipses(boolean v) {set(ECLIPSES, v);}

    /** Scales how often eclipses are scheduled. 1.0 = about one solar eclipse every 29 days. */
    public static float eclipseFrequency() {return pct(ECLIPSE_FREQUENCY, 100) / 100f;}

    /**
     * Raw percent form of eclipseFrequency(); the 10-400 range maps to 0.1-4.0.
     */
    public static int eclipseFrequencyPercent() {return pct(ECLIPSE_FREQUENCY, 100);}

    /**
     * Clamped to 10-400, matching eclipses.frequency.
     */
    public static void setEclipseFrequencyPercent(int v) {setPct(ECLIPSE_FREQUENCY, v, 10, 400);}

    /** Scales how long first-to-last contact takes: 1.0 = an eighth of a day solar, a fifth lunar. */
    public static float eclipseDuration() {return pct(ECLIPSE_DURATION, 100) / 100f;}

    /**
     * Raw percent form of eclipseDuration(); the 50-300 range maps to 0.5-3.0.
     */
    public static int eclipseDurationPercent() {return pct(ECLIPSE_DURATION, 100);}

    /**
     * Clamped to 50-300, matching eclipses.duration.
     */
    public static void setEclipseDurationPercent(int v) {setPct(ECLIPSE_DURATION, v, 50, 300);}

    public static boolean eclipseDarkenWorld() {return bool(ECLIPSE_DARKEN, true);}

    public static void setEclipseDarkenWorld(boolean v) {set(ECLIPSE_DARKEN, v);}

    public static boolean eclipseMessages() {return bool(ECLIPSE_MESSAGES, true);}

    public static void setEclipseMessages(boolean v) {set(ECLIPSE_MESSAGES, v);}

    /**
     * Reads eclipses.welcome; true before load.
     */
    public static boolean eclipseWelcome() {return bool(ECLIPSE_WELCOME, true);}

    public static void setEclipseWelcome(boolean v) {set(ECLIPSE_WELCOME, v);}

    /**
     * A magnification factor, not a percent, read through pct; the default is 40.
     */
    public static int telescopeMaxZoom() {return pct(TELESCOPE_MAX_ZOOM, 40);}

    /**
     * Clamped to 8-120, matching telescope.maxZoom.
     */
    public static void setTelescopeMaxZoom(int v) {setPct(TELESCOPE_MAX_ZOOM, v, 8, 120);}

    public static boolean telescopeHud() {return bool(TELESCOPE_HUD, true);}

    public static void setTelescopeHud(boolean v) {set(TELESCOPE_HUD, v);}

    /** Scales the planets' discs through the telescope. 1.0 = twelve times their true apparent size. */
    public static float planetSize() {return pct(PLANET_SIZE, 100) / 100f;}

    /**
     * Raw percent form of planetSize(); the default 100 becomes 1.0.
     */
    public static int planetSizePercent() {return pct(PLANET_SIZE, 100);}

    public static void setPlanetSizePercent(int v) {setPct(PLANET_SIZE, v, 25, 300);}

    /**
     * Degrees, where a negative value means south; the default is 25 before load.
     */
    public static int latitude() {return pct(LATITUDE, 25);}

    /**
     * The clamp works for a negative minimum too: setLatitude(-90) stores -80, and setLatitude(95)
     * stores 80.
     */
    public static void setLatitude(int v) {setPct(LATITUDE, v, -80, 80);}

    /**
     * A day count, not a percent; the default is 365.
     */
    public static int yearLength() {return pct(YEAR_LENGTH, 365);}

    /**
     * Clamped to 10-3650, matching geometry.yearLength.
     */
    public static void setYearLength(int v) {setPct(YEAR_LENGTH, v, 10, 3650);}

    public static boolean daySky() {return bool(DAY_SKY, true);}

    public static void setDaySky(boolean v) {set(DAY_SKY, v);}

    /**
     * Capped at 1.0 by the 0-100 range, unlike sunGlow() and twilight(), which can exceed 1.
     */
    public static float dayStrength() {return pct(DAY_STRENGTH, 100) / 100f;}

    public static int dayStrengthPercent() {return pct(DAY_STRENGTH, 100);}

    public static void setDayStrengthPercent(int v) {setPct(DAY_STRENGTH, v, 0, 100);}

    public static float sunGlow() {return pct(SUN_GLOW, 100) / 100f;}

    public static int sunGlowPercent() {return pct(SUN_GLOW, 100);}

    /**
     * Clamped to 0-300, so sunGlow() can reach 3.0.
     */
    public static void setSunGlowPercent(int v) {setPct(SUN_GLOW, v, 0, 300);}

    public static float twilight() {return pct(TWILIGHT, 100) / 100f;}

    public static int twilightPercent() {return pct(TWILIGHT, 100);}

    /**
     * Clamped to 0-200, so twilight() can reach 2.0.
     */
    public static void setTwilightPercent(int v) {setPct(TWILIGHT, v, 0, 200);}

    /**
     * Defaults to true, both before load and in the builder.
     */
    public static boolean vanillaSunrise() {return bool(VANILLA_SUNRISE, true);}

    public static void setVanillaSunrise(boolean v) {set(VANILLA_SUNRISE, v);}

    /** How dark the screen stays during the night's time-lapse, 0-0.9. */
    public static float overlayDarkness() {return pct(OVERLAY_DARKNESS, 30) / 100f;}

    /**
     * Raw percent form of overlayDarkness(); the default 30 becomes 0.3.
     */
    public static int overlayDarknessPercent() {return pct(OVERLAY_DARKNESS, 30);}

    /**
     * The maximum of 90 caps overlayDarkness() at 0.9.
     */
    public static void setOverlayDarknessPercent(int v) {setPct(OVERLAY_DARKNESS, v, 0, 90);}

    /**
     * Reads sleepView.showClock; true before load.
     */
    public static boolean showClock() {return bool(SHOW_CLOCK, true);}

    public static void setShowClock(boolean v) {set(SHOW_CLOCK, v);}

    /** Aim the camera skyward while the night plays out, when there is open sky above the bed. */
    public static boolean skyCamera() {return bool(SKY_CAMERA, true);}

    /**
     * Stores sleepView.skyCamera and saves.
     */
    public static void setSkyCamera(boolean v) {set(SKY_CAMERA, v);}

    /** Returns true if the given dimension id is on the compat deny-list and Garbelio must skip it. */
    public static boolean isDimensionDenied(ResourceLocation dimension) {
        // Before load, no dimension is denied, which agrees with the empty default list.
        if (!CLIENT_SPEC.isLoaded()) return false;
        // ResourceLocation prints as namespace:path. The comparison below is against that text.
        String id = dimension.toString();
        // A linear scan on every call. equals is exact and case-sensitive, so an entry matches
        // only when its text equals the dimension's full namespace:path string.
        for (String denied : DIM_DENY_LIST.get()) {
            if (id.equals(denied)) return true;
        }
        return false;
    }

    static {
        // Each push opens a named section and must be closed by a pop before the next push. Keys
        // such as "enabled", "brightness" and "frequency" repeat across sections. They stay
        // distinct because they sit under different section paths, for example general.enabled and
        // stars.enabled.
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        // The section header gets its own comment and translation key before push, separate from
        // the keys of the values inside it.
        b.comment("Master switches.").translation(T + "section.general").push("general");
        ENABLED = b.comment("Master switch. When off, Garbelio draws nothing and the sky is byte-identical to vanilla. The sleep",
                "time-lapse is a server setting (garbelio-common.toml) and is not affected.")
            .translation(T + "general.enabled")
            .define("enabled", true);
        STAND_DOWN_UNDER_SHADERS = b.comment("Stand down while an Iris shaderpack is rendering. Packs draw their own sky and most of them",
                "would composite Garbelio's sky wrongly, so this is on by default.")
            .translation(T + "general.standDownUnderShaders")
            .define("standDownUnderShaders", true);
        // The enum's default SOFT must stay equal to the fallback in style().
        STYLE = b.comment("The look. SOFT: painted, cinematic - glowing stars, a smooth Milky Way, smooth gradients.",
                "TRAILER: the stylised sky of the trailers, Simple Clouds and Atmospherics - crisp little",
                "diamonds and four-point stars with a glow on the bright ones and a sky full of faint ones, the",
                "Milky Way redrawn as pixel art, thin crisp meteors and a fine halftone grain over",
                "a sky that stays smooth, and a deep blue night. TRAILER_NATURAL: the same crisp shapes over the",
                "Soft look's natural colours - a black night.")
            .translation(T + "general.style")
            .defineEnum("style", SkyStyle.SOFT);
        // Closes general; without this, every later key would nest under it.
        b.pop();

        b.comment("The Trailer looks.").translation(T + "section.trailer").push("trailer");
        // Each defineInRange default and range here must match the fallback in the getter and the
        // bounds in the setter.
        GRAIN = b.comment("The fine halftone lattice of darker dots over the sky gradient, percent. 0 = none.")
            .translation(T + "trailer.grain")
            .defineInRange("grain", 35, 0, 100);
        // The 0-150 range is the one setNightSkyPercent clamps to.
        NIGHT_SKY = b.comment("The deep blue of the night sky, percent (the TRAILER look only). The trailers' nights are blue,",
                "not black: a gradient from a dark zenith to a lighter horizon that the stars sit on, and the",
                "horizon band and Better Night's night light take the same blue. 0 = vanilla's black.")
            .translation(T + "trailer.nightSky")
            .defineInRange("nightSky", 100, 0, 150);
        // The 20-200 range is what limits galaxyCells to 45-450 cells.
        GALAXY_PIXELS = b.comment("The Milky Way is drawn as pixel art: the realistic painting redrawn as square sky-pixels that",
                "turn with the stars. Their size in hundredths of a degree; 35 is half a pixel of the vanilla",
                "moon, 70 a whole one.")
            .translation(T + "trailer.galaxyPixels")
            .defineInRange("galaxyPixels", 35, 20, 200);
        GALAXY_SHADES = b.comment("How many shades the pixel-art Milky Way is drawn in. Fewer is bolder.")
            .translation(T + "trailer.galaxyShades")
            .defineInRange("galaxyShades", 5, 3, 8);
        GALAXY_DITHER = b.comment("How wide the dithered steps between the shades are, percent: a band of checkerboard where one",
                "shade gives way to the next. 0 = hard steps.")
            .translation(T + "trailer.galaxyDither")
            .defineInRange("galaxyDither", 35, 0, 100);
        // The minimum of 25 keeps log2(percent/100) finite in trailerStarDepth.
        TRAILER_STAR_COUNT = b.comment("How many stars the Trailer looks show, percent. Scales the faint background (on top of the Stars",
                "section's density) and reaches that much deeper past tonight's naked-eye limit: 200 is twice",
                "the dust and a magnitude and a half deeper, 50 half and a magnitude and a half shallower.")
            .translation(T + "trailer.starCount")
            .defineInRange("starCount", 150, 25, 300);
        FAINT_STAR_PIXELS = b.comment("The faint stars are drawn as crisp squares of whole pixels (at 1080p; scaled up on bigger",
                "screens): this many pixels on a side.")
            .translation(T + "trailer.faintStarPixels")
            .defineInRange("faintStarPixels", 1, 1, 3);
        PIXEL_GLOWS = b.comment("Draw the sun's and the moon's glows and the eclipse corona as pixel art too, on the sun's and",
                "moon's own pixel grid. Off = smooth glows.")
            .translation(T + "trailer.pixelGlows")
            .define("pixelGlows", true);
        // The assignment order here, not the order of the field declarations, is what runs. Both
        // orders are fine because every handle is independent until build().
        STAR_SHAPE = b.comment("The shape the stars are cut into. DIAMOND: rotated squares, the brightest four-pointed.",
                "STAR: all four-pointed. SQUARE: axis-aligned squares like the sun and moon.")
            .translation(T + "trailer.starShape")
            .defineEnum("starShape", StarShape.DIAMOND);
        b.pop();

        b.comment("The changing sky: nights and days differ in how clear the air is.").translation(T + "section.conditions").push("conditions");
        // The only value in the conditions section.
        VARIABILITY = b.comment("How much nights and days vary, percent. At 100 a murky night shows a handful of stars under a",
                "milky veil and no galaxy, a crystal night shows everything, and days range from pale and hazy",
                "to deep blue. At 0 every night is a good, average one. Deterministic from the world time, so",
                "everyone on a server sees the same sky.")
            .translation(T + "conditions.variability")
            .defineInRange("variability", 100, 0, 100);
        b.pop();

        // Reuses the key "enabled" under the stars path.
        b.comment("The stars: a real catalogue of 5,000 stars at their true positions, brightnesses and colours.")
            .translation(T + "section.stars").push("stars");
        STARS = b.comment("Replace vanilla's stars with the catalogue.")
            .translation(T + "stars.enabled")
            .define("enabled", true);
        STAR_SIZE = b.comment("Star size, percent. 100 = the default trailer look; vanilla's pinpricks are roughly 35.")
            .translation(T + "stars.size")
            .defineInRange("size", 100, 25, 300);
        STAR_BRIGHTNESS = b.comment("Star brightness, percent. Stacks with Better Night's star boost and moon wash when installed.")
            .translation(T + "stars.brightness")
            .defineInRange("brightness", 100, 10, 300);
        FAINT_STARS = b.comment("Density of the faint procedural background stars (magnitude 6 and below, too dim to be in the",
                "catalogue), percent. They cluster along the Milky Way. 0 = catalogue stars only.")
            .translation(T + "stars.faint")
            .defineInRange("faintStars", 100, 0, 250);
        TWINKLE = b.comment("Scintillation strength, percent. Stars low in the sky twinkle hardest; planets never do.")
            .translation(T + "stars.twinkle")
            .defineInRange("twinkle", 60, 0, 100);
        PLANETS = b.comment("Draw Mercury, Venus, Mars, Jupiter and Saturn on real orbits (circular, coplanar - close enough",
                "that Venus is the evening or morning star and Jupiter rules the midnight sky when it should).")
            .translation(T + "stars.planets")
            .define("planets", true);
        b.pop();

        b.comment("Falling stars: sporadic meteors, the annual showers, fireballs, earthgrazers and satellites.")
            .translation(T + "section.fallingStars").push("fallingStars");
        // The same "enabled" key again, now under fallingStars.
        FALLING_STARS = b.comment("Falling stars. Deterministic from world time, so everyone on a server sees the same ones.",
                "When on, Better Night's own meteors stand down.")
            .translation(T + "fallingStars.enabled")
            .define("enabled", true);
        FALLING_FREQUENCY = b.comment("How often stars fall, percent of the default (roughly one every twenty seconds of clear",
                "night, many more during a shower).")
            .translation(T + "fallingStars.frequency")
            .defineInRange("frequency", 100, 0, 300);
        SHOWERS = b.comment("The annual meteor showers on their real dates, streaming from their real radiants: Perseids in",
                "high summer, Geminids in midwinter, and the rest. Dates follow the configured year length.")
            .translation(T + "fallingStars.showers")
            .define("showers", true);
        FIREBALLS = b.comment("Fireballs: rare, slow, blazing bolides that flare, break up and leave a train that hangs in",
                "the sky for many seconds.")
            .translation(T + "fallingStars.fireballs")
            .define("fireballs", true);
        FIREBALL_FLASHES = b.comment("A big fireball's terminal burst lights the landscape for an instant, like lightning.")
            .translation(T + "fallingStars.flashes")
            .define("flashes", true);
        COLOURFUL = b.comment("Fancier colours: teal, violet, rose and emerald among the realistic sodium-orange, white and",
                "magnesium-green.")
            .translation(T + "fallingStars.colourful")
            .define("colourful", false);
        SATELLITES = b.comment("Satellites: steady points crossing the sky in a minute or two in the hours after dusk and",
                "before dawn, now and then a bright one, winking out into the Earth's shadow.")
            .translation(T + "fallingStars.satellites")
            .define("satellites", true);
        b.pop();

        b.comment("The 89 constellation stick figures (IAU modern set) and their names.").translation(T + "section.constellations").push("constellations");
        // The default OFF must stay equal to the fallback in lines().
        LINES = b.comment("How the stick figures are drawn in normal play. OFF (the star-map key and the telescope still",
                "show them), FAINT (a whisper you only notice when you look for it) or ON.")
            .translation(T + "constellations.lines")
            .defineEnum("lines", LineMode.OFF);
        LINE_BRIGHTNESS = b.comment("Brightness of the stick figures, percent.")
            .translation(T + "constellations.lineBrightness")
            .defineInRange("lineBrightness", 100, 10, 300);
        NAMES = b.comment("Also label the constellations and the brightest stars in normal play (not just in the star map).")
            .translation(T + "constellations.names")
            .define("names", false);
        b.pop();

        b.comment("The Milky Way and the deep sky.").translation(T + "section.galaxy").push("galaxy");
        // The galaxy section's "enabled" and "brightness" keys are separate from those in the
        // stars section.
        GALAXY = b.comment("Draw the galaxy.")
            .translation(T + "galaxy.enabled")
            .define("enabled", true);
        GALAXY_BRIGHTNESS = b.comment("Galaxy brightness, percent. It is washed out by the moon and by rain exactly like the stars.")
            .translation(T + "galaxy.brightness")
            .defineInRange("brightness", 100, 0, 300);
        DEEP_SKY = b.comment("Nebulae, clusters and galaxies at their real places: faint smudges to the naked eye on a",
                "crystal night, their true shapes through the telescope.")
            .translation(T + "galaxy.deepSky")
            .define("deepSky", true);
        b.pop();

        b.comment("Eclipses.").translation(T + "section.eclipses").push("eclipses");
        // The ECLIPSES handle, read by eclipses(); true before load.
        ECLIPSES = b.comment("Solar eclipses on some new moons, lunar eclipses on some full moons, scheduled from the world",
                "seed so everyone on a server shares them.")
            .translation(T + "eclipses.enabled")
            .define("enabled", true);
        ECLIPSE_FREQUENCY = b.comment("How often, percent of the default (a solar eclipse about every 29 days and a lunar one about",
                "every 19).")
            .translation(T + "eclipses.frequency")
            .defineInRange("frequency", 100, 10, 400);
        ECLIPSE_DURATION = b.comment("How long an eclipse takes from first to last contact, percent of the default (an eighth of a",
                "day for a solar eclipse, a fifth for a lunar one).")
            .translation(T + "eclipses.duration")
            .defineInRange("duration", 100, 50, 300);
        ECLIPSE_DARKEN = b.comment("Darken the world, not just the sky, as the sun is covered - to deep twilight at totality.")
            .translation(T + "eclipses.darkenWorld")
            .define("darkenWorld", true);
        ECLIPSE_MESSAGES = b.comment("A line above the hotbar when an eclipse begins, reaches totality and ends.")
            .translation(T + "eclipses.messages")
            .define("messages", true);
        ECLIPSE_WELCOME = b.comment("A new world gets a total lunar eclipse on its first full moon after the first (day 8) and a",
                "total solar eclipse on day 20, so the feature is not left to the dice for a month.")
            .translation(T + "eclipses.welcome")
            .define("welcome", true);
        b.pop();

        b.comment("The telescope.").translation(T + "section.telescope").push("telescope");
        // 8-120, the same range that setTelescopeMaxZoom clamps to.
        TELESCOPE_MAX_ZOOM = b.comment("Highest magnification the scroll wheel reaches.")
            .translation(T + "telescope.maxZoom")
            .defineInRange("maxZoom", 40, 8, 120);
        TELESCOPE_HUD = b.comment("Show the magnification, what the reticle is on, where it points and tonight's events in the",
                "eyepiece view.")
            .translation(T + "telescope.hud")
            .define("hud", true);
        PLANET_SIZE = b.comment("Size of the planets' discs through the telescope, percent. 100 draws them twelve times their",
                "true apparent size, which on a game screen is about what a small telescope shows; the",
                "proportions between them and their changes with distance are real whatever you set.")
            .translation(T + "telescope.planetSize")
            .defineInRange("planetSize", 100, 25, 300);
        b.pop();

        b.comment("Where on Earth the sky is seen from, and how fast the seasons turn.")
            .translation(T + "section.geometry").push("geometry");
        // The only range here with a negative minimum.
        LATITUDE = b.comment("Observer latitude in degrees (north positive). Sets how high Polaris stands and which stars",
                "never set. 0 puts the celestial poles on the horizon, which is what vanilla's sun path",
                "implies; 25 is the default because it keeps the galactic core high and the Dipper visible.")
            .translation(T + "geometry.latitude")
            .defineInRange("latitude", 25, -80, 80);
        YEAR_LENGTH = b.comment("Length of a year in Minecraft days. The stars drift one full turn against the sun over this",
                "many days, so different constellations rule different seasons. 365 = real.")
            .translation(T + "geometry.yearLength")
            .defineInRange("yearLength", 365, 10, 3650);
        b.pop();

        b.comment("The day sky.").translation(T + "section.day").push("day");
        DAY_SKY = b.comment("Replace vanilla's flat sky colour with a gradient: a deep zenith fading to a hazy horizon,",
                "forward scatter around the sun, golden hour, the Belt of Venus and the Earth's shadow.")
            .translation(T + "day.enabled")
            .define("enabled", true);
        DAY_STRENGTH = b.comment("How strongly the gradient overrides vanilla's colour, percent.")
            .translation(T + "day.strength")
            .defineInRange("strength", 100, 0, 100);
        SUN_GLOW = b.comment("Brightness of the sun's corona and the broad glow of the sky around it, percent.")
            .translation(T + "day.sunGlow")
            .defineInRange("sunGlow", 100, 0, 300);
        TWILIGHT = b.comment("Strength of the dawn and dusk colours, percent.")
            .translation(T + "day.twilight")
            .defineInRange("twilight", 100, 0, 200);
        VANILLA_SUNRISE = b.comment("Keep vanilla's own orange sunrise/sunset fan on top of Garbelio's twilight. It also tints the fog,",
                "which is why it is on by default.")
            .translation(T + "day.vanillaSunrise")
            .define("vanillaSunrise", true);
        b.pop();

        b.comment("The sleep time-lapse as seen from the bed.").translation(T + "section.sleepView").push("sleepView");
        // Capped at 90, matching setOverlayDarknessPercent.
        OVERLAY_DARKNESS = b.comment("How dark the screen stays while the night passes, percent. Vanilla's sleep overlay is 86; a low",
                "value lets you watch the stars wheel and the sun come up.")
            .translation(T + "sleepView.overlayDarkness")
            .defineInRange("overlayDarkness", 30, 0, 90);
        SHOW_CLOCK = b.comment("Show the time of day while the night passes.")
            .translation(T + "sleepView.showClock")
            .define("showClock", true);
        SKY_CAMERA = b.comment("Tilt the view up toward the sky while the night passes, when there is open sky above the bed.")
            .translation(T + "sleepView.skyCamera")
            .define("skyCamera", true);
        b.pop();

        b.comment("Compatibility.").translation(T + "section.compat").push("compat");
        // The default is an empty list. "modid:dimension" is supplied as the placeholder for a
        // newly added entry, and every element is checked by isValidDimensionId.
        DIM_DENY_LIST = b.comment("Dimension ids Garbelio will never draw in, e.g. \"mymod:eternal_night\". The Nether and the End do",
                "not need listing - they have no normal sky and are always skipped.")
            .translation(T + "compat.dimensionDenyList")
            .defineListAllowEmpty("dimensionDenyList", List.of(), () -> "modid:dimension", GarbelioConfig::isValidDimensionId);
        // The last pop; the push and pop calls are balanced across all thirteen sections before
        // build.
        b.pop();

        // Must come after every define and the final pop, since the handles belong to the spec
        // built here. Because getters reference CLIENT_SPEC, their first call runs this block
        // first.
        CLIENT_SPEC = b.build();
    }
}
