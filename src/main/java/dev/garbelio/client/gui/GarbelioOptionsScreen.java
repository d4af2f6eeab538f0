/*
 * Builds the client settings screen as a list of rows grouped under thirteen titled sections,
 * filtered by a search query. buildRows creates each row from a label, a tooltip, a keyword
 * string, and a getter and setter pair on GarbelioConfig. Numeric rows also carry a default, a
 * range, a step and a formatter for the shown value. GarbelioConfig is the only shared state: rows
 * read and write it through method references, and resetAllToDefaults writes the same defaults to
 * it directly. Two tooltips depend on the environment: one when the mod with id betternight is
 * loaded, one when IrisCompat reports it absent.
 */
package dev.garbelio.client.gui;

import dev.garbelio.compat.IrisCompat;
import dev.garbelio.core.GarbelioConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;

/**
 * Client settings screen for Garbelio, grouped into searchable sections.
 */
public final class GarbelioOptionsScreen extends OptionsScreenBase {

    /**
     * Section titles handed to addSection. Each row's keyword string in buildRows starts with its
     * section's title, in lower case only for General. Renaming a section therefore means editing
     * those prefixes too, so new and old rows keep the same pattern.
     */
    private static final String S_GENERAL = "General";
    private static final String S_STYLE = "Style";
    private static final String S_CONDITIONS = "Changing Skies";
    private static final String S_STARS = "Stars";
    private static final String S_FALLING = "Falling Stars";
    private static final String S_CONSTELLATIONS = "Constellations";
    private static final String S_GALAXY = "Milky Way & Deep Sky";
    private static final String S_ECLIPSES = "Eclipses";
    private static final String S_TELESCOPE = "Telescope";
    private static final String S_GEOMETRY = "Where & When";
    private static final String S_DAY = "Day Sky";
    private static final String S_SLEEP = "Sleeping";
    private static final String S_COMPAT = "Compatibility";

    /**
     * Evaluated once, when the class is initialised, through NeoForge's ModList. The loaded mod
     * set does not change while the game runs, so this single check holds for every screen built
     * later. Its only use is the extra sentence in the Falling Stars tooltip.
     */
    private static final boolean BETTER_NIGHT = ModList.get().isLoaded("betternight");

    /**
     * The title is a literal Component, not a translatable one, so it reads the same in every
     * language. The parent screen goes straight to the superclass, and this class never touches
     * it.
     */
    public GarbelioOptionsScreen(final Screen parent) {
        super(Component.literal("Garbelio"), parent);
    }

    /**
     * Builds a new row list on every call. Here the query is only checked for blankness.
     * Everything else goes to addSection together with each section's title and rows, so any
     * filtering of rows against the query happens there. The order of the addSection calls below
     * is the order the sections appear in.
     */
    @Override
    protected List<Row> buildRows(final String query) {
        // A mutable list, because the intro row and every addSection call append to this same
        // instance before it is returned.
        final List<Row> out = new ArrayList<>();
        // isBlank is true for an empty query and for one made only of spaces. Either way the
        // one-line introduction shows, so it appears only while nothing is being searched and
        // never among search results.
        if (query.isBlank()) {
            out.add(new InfoRow("The real sky. Press K for the star map; craft a telescope to look closer."));
        }

        // A single master switch, default true. Its tooltip points out that the sleep time-lapse
        // is a server setting, so turning this off leaves sleeping behaviour as the server
        // configures it.
        addSection(out, query, S_GENERAL, rows(
                new BoolRow("Enabled",
                        "Master switch. When off, Garbelio draws nothing and the sky is byte-identical to vanilla."
                                + " The sleep time-lapse is a server setting (garbelio-common.toml) and is not affected.",
                        "general enabled on off master switch",
                        GarbelioConfig::enabled, GarbelioConfig::setEnabled, true)));

        // IntRow arguments run: label, tooltip, keywords, getter, setter, default, minimum,
        // maximum, step, formatter. Sky Grain is default 35 in 0..100 by 5, shown as "Off" at 0
        // and "35%" otherwise. Milky Way Pixels stores hundredths of a degree: 35 becomes 35 /
        // 100.0 = 0.35, printed "0.35°", and its 20..200 range spans 0.20° to 2.00°. Locale.ROOT
        // keeps the decimal point a dot in every locale rather than a comma. EnumRow takes the
        // enum's values() array and a mapper from constant to display name.
        addSection(out, query, S_STYLE, rows(
                new EnumRow<>("Look",
                        "Soft: painted and cinematic - glowing stars, a smooth Milky Way, smooth gradients."
                                + " Trailer: the stylised sky of the trailers, Simple Clouds and Atmospherics -"
                                + " every star a crisp little diamond, the brightest four-pointed with a soft"
                                + " glow and the sky full of faint ones, the Milky Way redrawn as pixel art,"
                                + " thin crisp meteors and a fine halftone grain on a sky that stays perfectly"
                                + " smooth, and a deep blue night."
                                + " Trailer (Black Sky): the same crisp shapes over the Soft look's natural"
                                + " colours - a black night.",
                        "Style look soft trailer stylized stylised simple clouds atmospherics black sky natural",
                        GarbelioConfig.SkyStyle.values(), s -> Component.literal(s.displayName()),
                        GarbelioConfig::style, GarbelioConfig::setStyle, GarbelioConfig.SkyStyle.SOFT),
                new EnumRow<>("Star Shape",
                        "Trailer looks: the shape the stars are cut into. Diamonds (rotated squares, the"
                                + " brightest four-pointed), four-point stars throughout, or axis-aligned"
                                + " squares like the sun and moon.",
                        "Style star shape diamond square four point", GarbelioConfig.StarShape.values(),
                        s -> Component.literal(s.displayName()),
                        GarbelioConfig::starShape, GarbelioConfig::setStarShape, GarbelioConfig.StarShape.DIAMOND),
                new IntRow("Sky Grain",
                        "Trailer looks: the fine halftone lattice of slightly darker dots over the sky"
                                + " gradient, the printed texture the stylised skies have. The gradient"
                                + " itself stays smooth.",
                        "Style grain halftone dots dither texture",
                        GarbelioConfig::skyGrainPercent, GarbelioConfig::setSkyGrainPercent,
                        35, 0, 100, 5, v -> Component.literal(v == 0 ? "Off" : v + "%")),
                new IntRow("Night Sky",
                        "Trailer look only (not Black Sky): the deep blue of the night - a gradient from"
                                + " a dark zenith to a lighter horizon that the stars sit on, as in the"
                                + " trailers. The horizon band and Better Night's night light take the same"
                                + " blue. 0% is vanilla's black.",
                        "Style night sky blue gradient dark",
                        GarbelioConfig::nightSkyPercent, GarbelioConfig::setNightSkyPercent,
                        100, 0, 150, 5, v -> Component.literal(v == 0 ? "Black" : v + "%")),
                new IntRow("Milky Way Pixels",
                        "Trailer looks: the Milky Way is pixel art - the realistic painting, in its own"
                                + " colours, redrawn as square sky-pixels that turn with the stars, in a"
                                + " few shades with dithered steps between them. This is the pixel size;"
                                + " 0.35 degrees is half a pixel of the vanilla moon, 0.70 a whole one.",
                        "Style galaxy pixels pixel art mosaic milky way pixelated size",
                        GarbelioConfig::galaxyPixelsPercent, GarbelioConfig::setGalaxyPixelsPercent,
                        35, 20, 200, 5, v -> Component.literal(
                                String.format(Locale.ROOT, "%.2f°", v / 100.0))),
                new IntRow("Milky Way Shades",
                        "Trailer looks: how many shades the pixel-art Milky Way is drawn in. Fewer is"
                                + " bolder.",
                        "Style galaxy shades colours colors levels milky way pixel art",
                        GarbelioConfig::galaxyShades, GarbelioConfig::setGalaxyShades,
                        5, 3, 8, 1, v -> Component.literal(String.valueOf(v))),
                new IntRow("Milky Way Dither",
                        "Trailer looks: how wide the dithered steps between the Milky Way's shades are -"
                                + " a band of checkerboard where one shade gives way to the next. 0% is"
                                + " hard steps.",
                        "Style galaxy dither checkerboard pattern milky way pixel art",
                        GarbelioConfig::galaxyDitherPercent, GarbelioConfig::setGalaxyDitherPercent,
                        35, 0, 100, 5, v -> Component.literal(v == 0 ? "Off" : v + "%")),
                new BoolRow("Pixel Glows",
                        "Trailer looks: the sun's and the moon's glows and the eclipse corona are pixel"
                                + " art too, drawn on the sun's and moon's own pixel grid so they line up"
                                + " with the squares they surround. Off: smooth glows.",
                        "Style pixel glow sun moon halo corona eclipse",
                        GarbelioConfig::pixelGlows, GarbelioConfig::setPixelGlows, true),
                new IntRow("Star Count",
                        "Trailer looks: how many stars. Scales the faint background dust (on top of the"
                                + " Stars section's density) and reaches that much deeper past tonight's"
                                + " naked-eye limit - 200% is twice the dust and a magnitude and a half"
                                + " deeper.",
                        "Style star count amount number more stars density",
                        GarbelioConfig::trailerStarCountPercent, GarbelioConfig::setTrailerStarCountPercent,
                        150, 25, 300, 5, v -> Component.literal(v + "%")),
                new IntRow("Faint Star Pixels",
                        "Trailer looks: the faint stars are crisp squares of whole pixels (at 1080p,"
                                + " scaled up on bigger screens) - this many on a side.",
                        "Style faint star pixels size dot",
                        GarbelioConfig::faintStarPixels, GarbelioConfig::setFaintStarPixels,
                        1, 1, 3, 1, v -> Component.literal(v + " px"))));

        // A single percentage row. Its formatter turns 0 into "Off", matching the tooltip's point
        // that at 0% every night is an average one. The range stops at 100, so variability cannot
        // be raised above its default.
        addSection(out, query, S_CONDITIONS, rows(
                new IntRow("Variability",
                        "How much nights and days differ in how clear the air is. At 100% a murky night"
                                + " shows a handful of stars under a milky veil and no galaxy, a crystal"
                                + " night shows everything, and days range from pale and hazy with a swollen"
                                + " sun and a blood-red sunset to deep blue. At 0% every night is a good,"
                                + " average one. Deterministic from the world time, so everyone on a server"
                                + " sees the same sky, and it drifts rather than jumps.",
                        "Changing Skies variability clarity haze murky crystal dynamic nights days",
                        GarbelioConfig::conditionsVariabilityPercent, GarbelioConfig::setConditionsVariabilityPercent,
                        100, 0, 100, 5, v -> Component.literal(v == 0 ? "Off" : v + "%"))));

        // Two switches and four percentages. Star Size runs 25..300 by 5, so its lowest is 25%,
        // below the roughly 35% the tooltip gives for vanilla's pinpricks. Faint Background Stars
        // runs 0..250 by 10, and at 0 it shows "Off", meaning catalogue stars only. Twinkle's
        // default of 60 is the one default here that is not 100 or true.
        addSection(out, query, S_STARS, rows(
                new BoolRow("Catalogue Stars",
                        "Replace vanilla's 1,500 random white dots with the 5,000 real stars brighter than"
                                + " magnitude 6, at their true positions, brightnesses and colours. Sirius"
                                + " really is the brightest; Betelgeuse really is orange.",
                        "Stars catalogue real stars enabled",
                        GarbelioConfig::starsEnabled, GarbelioConfig::setStarsEnabled, true),
                new IntRow("Star Size",
                        "How big the stars are drawn. 100% is the trailer look - soft glowing points"
                                + " with a visible size difference between a first-magnitude star and a"
                                + " faint one. Vanilla's pinpricks are about 35%. In the Trailer look it"
                                + " scales the crisp shapes.",
                        "Stars size scale big small",
                        GarbelioConfig::starSizePercent, GarbelioConfig::setStarSizePercent,
                        100, 25, 300, 5, v -> Component.literal(v + "%")),
                new IntRow("Star Brightness",
                        "Overall star brightness. The moon still washes the stars out (through vanilla's"
                                + " own star brightness, which Better Night boosts and moon-washes when"
                                + " installed) and rain still hides them.",
                        "Stars brightness intensity",
                        GarbelioConfig::starBrightnessPercent, GarbelioConfig::setStarBrightnessPercent,
                        100, 10, 300, 5, v -> Component.literal(v + "%")),
                new IntRow("Faint Background Stars",
                        "Density of the procedural stars too faint to be in the catalogue. They cluster"
                                + " along the Milky Way, which is what gives the band its texture of"
                                + " unresolved stars, and they are what the telescope brings out. 0% ="
                                + " catalogue only.",
                        "Stars faint background density dust",
                        GarbelioConfig::faintStarsPercent, GarbelioConfig::setFaintStarsPercent,
                        100, 0, 250, 10, v -> Component.literal(v == 0 ? "Off" : v + "%")),
                new IntRow("Twinkle",
                        "Scintillation. Stars low in the sky, seen through the most turbulent air, twinkle"
                                + " hardest; planets never twinkle, which is how you tell them apart.",
                        "Stars twinkle scintillation flicker",
                        GarbelioConfig::twinklePercent, GarbelioConfig::setTwinklePercent, 60, 0, 100, 5,
                        v -> Component.literal(v == 0 ? "Off" : v + "%")),
                new BoolRow("Planets",
                        "Mercury, Venus, Mars, Jupiter and Saturn on real orbits. Venus hangs near the"
                                + " sunset or sunrise as the evening or morning star; Mars brightens at"
                                + " opposition; Jupiter takes twelve years to lap the sky. Through the"
                                + " telescope they are discs with phases, bands, rings and moons.",
                        "Stars planets venus mars jupiter saturn mercury",
                        GarbelioConfig::planets, GarbelioConfig::setPlanets, true)));

        // The Better Night sentence is joined in with a conditional expression. It needs the
        // parentheses because + binds tighter than ?:, and without them the whole string before it
        // would become the condition. When BETTER_NIGHT is false the empty string is appended, so
        // the tooltip ends at the world-time sentence. Frequency runs 0..300 by 10, and 0 shows
        // "Off".
        addSection(out, query, S_FALLING, rows(
                new BoolRow("Falling Stars",
                        "Meteors of every real kind: quick sporadics coloured by their speed, the annual"
                                + " showers, fireballs that burst and leave trains, earthgrazers, and"
                                + " satellites in the twilight hours. Deterministic from world time, so"
                                + " everyone on a server sees the same one fall."
                                + (BETTER_NIGHT
                                ? " Better Night is installed: while this is on, its own meteors stand down."
                                : ""),
                        "Falling Stars meteors shooting falling stars enabled",
                        GarbelioConfig::fallingStars, GarbelioConfig::setFallingStars, true),
                new IntRow("Frequency",
                        "How often stars fall. 100% is roughly one every twenty seconds of clear dark"
                                + " night, and many times that during a shower's peak.",
                        "Falling Stars frequency rate how often",
                        GarbelioConfig::fallingStarFrequencyPercent, GarbelioConfig::setFallingStarFrequencyPercent,
                        100, 0, 300, 10, v -> Component.literal(v == 0 ? "Off" : v + "%")),
                new BoolRow("Meteor Showers",
                        "The real annual showers on their real dates, streaming from their real radiants:"
                                + " the Perseids out of Perseus in high summer, the Geminids out of Gemini"
                                + " in midwinter, the Leonids, Lyrids, Orionids and the rest, each with its"
                                + " own speed, colour and trains. Dates follow the year length.",
                        "Falling Stars showers perseids geminids radiant annual",
                        GarbelioConfig::showers, GarbelioConfig::setShowers, true),
                new BoolRow("Fireballs",
                        "Rare slow blazing bolides that flare as they go, burn from magnesium green to"
                                + " sodium orange, burst into fragments and leave a drifting train that"
                                + " hangs in the sky for many seconds.",
                        "Falling Stars fireballs bolides bright",
                        GarbelioConfig::fireballs, GarbelioConfig::setFireballs, true),
                new BoolRow("Fireball Flashes",
                        "A big fireball's terminal burst lights up the landscape for an instant, like lightning.",
                        "Falling Stars flash lightning burst",
                        GarbelioConfig::fireballFlashes, GarbelioConfig::setFireballFlashes, true),
                new BoolRow("Fancy Colours",
                        "Teal, violet, rose and emerald streaks among the realistic ones. Off = only the colours real meteors have: sodium orange, white, blue-white and magnesium green.",
                        "Falling Stars colours colourful fancy",
                        GarbelioConfig::colourfulMeteors, GarbelioConfig::setColourfulMeteors, false),
                new BoolRow("Satellites",
                        "Steady points crossing the whole sky in a minute or two in the hours after dusk"
                                + " and before dawn, while they are still in sunlight - now and then a bright"
                                + " one, sometimes a flare - winking out into the Earth's shadow.",
                        "Falling Stars satellites iss",
                        GarbelioConfig::satellites, GarbelioConfig::setSatellites, true)));

        // Stick Figures defaults to LineMode.OFF, the one enum default in this screen that is not
        // a look or a shape. Figure Brightness runs 10..300 by 10, so it has no zero or "Off"
        // label. Hiding the figures is left to the enum row.
        addSection(out, query, S_CONSTELLATIONS, rows(
                new EnumRow<>("Stick Figures",
                        "How the 89 constellation figures are drawn in normal play. Off by default: the"
                                + " star-map key (K, rebindable) shows them in full with names whenever you"
                                + " want them, and toggles them while you look through the telescope. Faint"
                                + " is a whisper you only notice when you look for it.",
                        "Constellations lines figures off faint on",
                        GarbelioConfig.LineMode.values(), m -> Component.literal(m.displayName()),
                        GarbelioConfig::lines, GarbelioConfig::setLines, GarbelioConfig.LineMode.OFF),
                new IntRow("Figure Brightness",
                        "Brightness of the stick figures, in normal play and in the star map.",
                        "Constellations line brightness",
                        GarbelioConfig::lineBrightnessPercent, GarbelioConfig::setLineBrightnessPercent,
                        100, 10, 300, 10, v -> Component.literal(v + "%")),
                new BoolRow("Names Always",
                        "Label the constellations and the brightest stars in normal play too, not only in the star map.",
                        "Constellations names labels always",
                        GarbelioConfig::names, GarbelioConfig::setNames, false)));

        // Galaxy Brightness can reach 0, shown as "Off", while Milky Way is a separate switch. The
        // band can therefore be dimmed to nothing while the switch stays on.
        addSection(out, query, S_GALAXY, rows(
                new BoolRow("Milky Way",
                        "The galaxy, painted in real galactic coordinates: the bright core in Sagittarius,"
                                + " the Great Rift of dust running from Cygnus to Centaurus, the Coalsack"
                                + " beside the Southern Cross, the two Magellanic Clouds and Andromeda. In"
                                + " the Trailer look it is drawn out of tens of thousands of tiny stars over"
                                + " a soft glow.",
                        "Milky Way & Deep Sky galaxy milky way enabled",
                        GarbelioConfig::galaxyEnabled, GarbelioConfig::setGalaxyEnabled, true),
                new IntRow("Galaxy Brightness",
                        "How bright the band is on a clear moonless night. It is washed out by the moon"
                                + " and by rain exactly like the stars.",
                        "Milky Way & Deep Sky galaxy brightness",
                        GarbelioConfig::galaxyBrightnessPercent, GarbelioConfig::setGalaxyBrightnessPercent,
                        100, 0, 300, 10, v -> Component.literal(v == 0 ? "Off" : v + "%")),
                new BoolRow("Deep Sky",
                        "Nebulae, clusters and galaxies at their real places: the Orion and Lagoon"
                                + " nebulae, the Beehive, Omega Centauri, the Ring, the Dumbbell, the"
                                + " Whirlpool, the Sombrero and more. Faint smudges to the naked eye on a"
                                + " crystal night; their true shapes through the telescope.",
                        "Milky Way & Deep Sky deep sky nebula cluster galaxy messier",
                        GarbelioConfig::deepSky, GarbelioConfig::setDeepSky, true)));

        // Frequency runs 10..400 by 10 and Duration 50..300 by 10. Neither can reach zero, so
        // their formatters print a plain percentage and have no "Off" case. Turning eclipses off
        // is only possible through the Eclipses switch at the top of this section. Every switch
        // here defaults to true.
        addSection(out, query, S_ECLIPSES, rows(
                new BoolRow("Eclipses",
                        "Solar eclipses on some new moons, lunar on some full moons, scheduled from the"
                                + " world seed so everyone on a server shares them. The moon slides across"
                                + " the sun over an eighth of a day: the light drains away, and a total one"
                                + " brings the corona, prominences, the diamond ring, planets and bright"
                                + " stars in a twilight sky and sunset colours all round the horizon. A"
                                + " lunar eclipse turns the full moon copper in the Earth's shadow."
                                + " /garbelio eclipse starts one.",
                        "Eclipses eclipse solar lunar enabled",
                        GarbelioConfig::eclipses, GarbelioConfig::setEclipses, true),
                new IntRow("Frequency",
                        "How often. 100% is a solar eclipse about every 29 days and a lunar one about"
                                + " every 19; some are partial, some annular (a ring of sun), some total.",
                        "Eclipses frequency how often",
                        GarbelioConfig::eclipseFrequencyPercent, GarbelioConfig::setEclipseFrequencyPercent,
                        100, 10, 400, 10, v -> Component.literal(v + "%")),
                new IntRow("Duration",
                        "How long an eclipse takes from first to last contact. 100% is an eighth of a day"
                                + " for a solar eclipse (totality lasts around fifteen seconds) and a fifth"
                                + " of a night for a lunar one.",
                        "Eclipses duration length totality",
                        GarbelioConfig::eclipseDurationPercent, GarbelioConfig::setEclipseDurationPercent,
                        100, 50, 300, 10, v -> Component.literal(v + "%")),
                new BoolRow("Darken the World",
                        "Dim the whole world, not just the sky, as the sun is covered - to deep"
                                + " twilight at totality.",
                        "Eclipses darken world light lightmap",
                        GarbelioConfig::eclipseDarkenWorld, GarbelioConfig::setEclipseDarkenWorld, true),
                new BoolRow("Messages",
                        "A line above the hotbar when an eclipse begins, reaches totality and ends.",
                        "Eclipses messages notify action bar",
                        GarbelioConfig::eclipseMessages, GarbelioConfig::setEclipseMessages, true),
                new BoolRow("First Eclipses Early",
                        "A new world gets a total lunar eclipse on day 8 and a total solar eclipse on"
                                + " day 20, so the first ones are not left to the dice for a month.",
                        "Eclipses welcome early first new world",
                        GarbelioConfig::eclipseWelcome, GarbelioConfig::setEclipseWelcome, true)));

        // This section opens with an InfoRow holding the crafting recipe, so it shows above the
        // settings. Maximum Zoom runs 8..120 in steps of 4 from a default of 40: one step down
        // gives 36, shown as "36x". Planet Size uses 25..300 by 5.
        addSection(out, query, S_TELESCOPE, rows(
                new InfoRow("Craft: spyglass over two copper ingots and a stick, on two sticks."
                        + " Right-click to look."),
                new IntRow("Maximum Zoom",
                        "Highest magnification the scroll wheel reaches through the telescope.",
                        "Telescope zoom magnification maximum",
                        GarbelioConfig::telescopeMaxZoom, GarbelioConfig::setTelescopeMaxZoom,
                        40, 8, 120, 4, v -> Component.literal(v + "x")),
                new IntRow("Planet Size",
                        "Size of the planets' discs through the telescope. 100% draws them twelve times"
                                + " their true apparent size, which on a game screen is about what a small"
                                + " telescope shows. Their proportions and their swelling and shrinking"
                                + " with distance are real whatever you set.",
                        "Telescope planet size disc exaggeration",
                        GarbelioConfig::planetSizePercent, GarbelioConfig::setPlanetSizePercent,
                        100, 25, 300, 5, v -> Component.literal(v + "%")),
                new BoolRow("Eyepiece Readout",
                        "Show the magnification, what the reticle is on (planet, named star, nebula,"
                                + " cluster, galaxy), where it points, and tonight's shower or eclipse in"
                                + " the eyepiece view.",
                        "Telescope hud readout labels names",
                        GarbelioConfig::telescopeHud, GarbelioConfig::setTelescopeHud, true)));

        // Latitude is signed, -80..80 by 5, shown as for example "-80°", with negative values for
        // south. Year Length runs 10..3650 by 5, so from the default 365 one step gives 360 or
        // 370, and the range reaches ten times the default.
        addSection(out, query, S_GEOMETRY, rows(
                new IntRow("Latitude",
                        "Where on Earth the sky is seen from, degrees north. Sets how high Polaris"
                                + " stands and which stars never set. 0 puts the celestial poles on the"
                                + " horizon, which is what vanilla's sun path implies; 25 keeps the"
                                + " galactic core high and the Big Dipper in view. Negative is the southern"
                                + " hemisphere.",
                        "Where & When latitude north south pole polaris",
                        GarbelioConfig::latitude, GarbelioConfig::setLatitude,
                        25, -80, 80, 5, v -> Component.literal(v + "°")),
                new IntRow("Year Length",
                        "Minecraft days per year. The stars drift one full turn against the sun over a"
                                + " year, so different constellations rule different seasons, the showers"
                                + " come round, and Jupiter takes twelve of them to lap the sky. 365 is"
                                + " real; 30 gives a season a week.",
                        "Where & When year length season days",
                        GarbelioConfig::yearLength, GarbelioConfig::setYearLength,
                        365, 10, 3650, 5, v -> Component.literal(v + " days"))));

        // Day Sky is the switch; the three percentages below tune it. Gradient Strength caps at
        // 100 while Sun Glow goes to 300 and Twilight to 200. All three show "Off" at 0. Vanilla
        // Sunset Fan defaults to true, and its tooltip explains why: it also tints the fog.
        addSection(out, query, S_DAY, rows(
                new BoolRow("Day Sky",
                        "Replace vanilla's flat sky colour with a gradient: a deep saturated zenith"
                                + " fading to a hazy horizon, forward scatter around the sun, golden hour,"
                                + " the pink Belt of Venus and the Earth's shadow rising opposite the"
                                + " sunset. All derived from the biome's own sky colour, so swamps and"
                                + " deserts still look like themselves.",
                        "Day Sky day sky gradient enabled",
                        GarbelioConfig::daySky, GarbelioConfig::setDaySky, true),
                new IntRow("Gradient Strength",
                        "How strongly the gradient overrides vanilla's colour.",
                        "Day Sky gradient strength",
                        GarbelioConfig::dayStrengthPercent, GarbelioConfig::setDayStrengthPercent,
                        100, 0, 100, 5, v -> Component.literal(v == 0 ? "Off" : v + "%")),
                new IntRow("Sun Glow",
                        "Brightness of the sun's corona and the broad glow of the sky around it."
                                + " Orange-red at the horizon, white-gold overhead, swollen on a hazy day.",
                        "Day Sky sun glow corona aureole",
                        GarbelioConfig::sunGlowPercent, GarbelioConfig::setSunGlowPercent,
                        100, 0, 300, 10, v -> Component.literal(v == 0 ? "Off" : v + "%")),
                new IntRow("Twilight",
                        "Strength of the dawn and dusk colours on both horizons.",
                        "Day Sky twilight dawn dusk sunset sunrise colours",
                        GarbelioConfig::twilightPercent, GarbelioConfig::setTwilightPercent,
                        100, 0, 200, 10, v -> Component.literal(v == 0 ? "Off" : v + "%")),
                new BoolRow("Vanilla Sunset Fan",
                        "Keep vanilla's own orange sunrise/sunset fan on top of Garbelio's twilight. It"
                                + " also tints the fog, which is why it is on by default.",
                        "Day Sky vanilla sunrise sunset fan",
                        GarbelioConfig::vanillaSunrise, GarbelioConfig::setVanillaSunrise, true)));

        // An InfoRow comes first, noting that speed is set in the common config and not here.
        // Overlay Darkness runs 0..90 by 5 with default 30. It has no "Off" label, so 0 shows as
        // "0%".
        addSection(out, query, S_SLEEP, rows(
                new InfoRow("What the sleeper sees. Speed lives in garbelio-common.toml."),
                new IntRow("Overlay Darkness",
                        "How dark the screen stays while the night passes. Vanilla's sleep overlay is"
                                + " 86%; a low value lets you watch the stars wheel and the sun come up.",
                        "Sleeping overlay darkness screen",
                        GarbelioConfig::overlayDarknessPercent, GarbelioConfig::setOverlayDarknessPercent,
                        30, 0, 90, 5, v -> Component.literal(v + "%")),
                new BoolRow("Clock", "Show the time of day while the night passes.",
                        "Sleeping clock time",
                        GarbelioConfig::showClock, GarbelioConfig::setShowClock, true),
                new BoolRow("Look Up",
                        "Tilt the view toward the sky and pan slowly while the night passes - only when"
                                + " there is open sky above the bed.",
                        "Sleeping camera look up sky tilt",
                        GarbelioConfig::skyCamera, GarbelioConfig::setSkyCamera, true)));

        // IrisCompat.isIrisPresent() is called each time the rows are built, not cached like
        // BETTER_NIGHT. When it returns false, the tooltip gains a note that the mod is not
        // installed. The section, and the list, ends with an InfoRow pointing to the config file
        // where the dimension deny list is kept.
        addSection(out, query, S_COMPAT, rows(
                new BoolRow("Stand Down Under Shaderpacks",
                        "Draw nothing while an Iris shaderpack is rendering. Packs draw their own sky"
                                + " and most would composite Garbelio's layers wrongly. Turn off to try it"
                                + " with a pack that leaves the vanilla sky alone."
                                + (IrisCompat.isIrisPresent() ? "" : " (Iris is not installed.)"),
                        "Compatibility iris shaders shaderpack stand down",
                        GarbelioConfig::standDownUnderShaders, GarbelioConfig::setStandDownUnderShaders, true),
                new InfoRow("Dimension deny list: garbelio-client.toml, compat section.")));

        // Returns the whole list, built from scratch on this call.
        return out;
    }

    /**
     * Writes every setting's default straight through GarbelioConfig's setters. This covers all 51
     * setting rows in buildRows, and each value here matches the default argument given to the
     * matching row there. A new row needs its setter call added here with the same default, or the
     * two places disagree. The order mostly follows the screen, but Star Count and Faint Star
     * Pixels are set before Pixel Glows.
     */
    @Override
    protected void resetAllToDefaults() {
        GarbelioConfig.setEnabled(true);
        // Enum defaults must be the same constants passed as the EnumRow defaults: SOFT for the
        // look and DIAMOND for the shape.
        GarbelioConfig.setStyle(GarbelioConfig.SkyStyle.SOFT);
        GarbelioConfig.setStarShape(GarbelioConfig.StarShape.DIAMOND);
        GarbelioConfig.setSkyGrainPercent(35);
        GarbelioConfig.setNightSkyPercent(100);
        GarbelioConfig.setGalaxyPixelsPercent(35);
        GarbelioConfig.setGalaxyShades(5);
        GarbelioConfig.setGalaxyDitherPercent(35);
        // 150, not 100, matching the Star Count row, whose range is 25..300.
        GarbelioConfig.setTrailerStarCountPercent(150);
        GarbelioConfig.setFaintStarPixels(1);
        GarbelioConfig.setPixelGlows(true);
        GarbelioConfig.setConditionsVariabilityPercent(100);
        GarbelioConfig.setStarsEnabled(true);
        GarbelioConfig.setStarSizePercent(100);
        GarbelioConfig.setStarBrightnessPercent(100);
        GarbelioConfig.setFaintStarsPercent(100);
        // 60 matches the Twinkle row's default, the one star percentage that does not start at
        // 100.
        GarbelioConfig.setTwinklePercent(60);
        GarbelioConfig.setPlanets(true);
        GarbelioConfig.setFallingStars(true);
        GarbelioConfig.setFallingStarFrequencyPercent(100);
        GarbelioConfig.setShowers(true);
        GarbelioConfig.setFireballs(true);
        GarbelioConfig.setFireballFlashes(true);
        // False, matching the Fancy Colours row. This is one of only two switches whose default is
        // off; Names Always is the other.
        GarbelioConfig.setColourfulMeteors(false);
        GarbelioConfig.setSatellites(true);
        // OFF matches the Stick Figures row default, so figures show only through the star map
        // after a reset.
        GarbelioConfig.setLines(GarbelioConfig.LineMode.OFF);
        GarbelioConfig.setLineBrightnessPercent(100);
        GarbelioConfig.setNames(false);
        GarbelioConfig.setGalaxyEnabled(true);
        GarbelioConfig.setGalaxyBrightnessPercent(100);
        GarbelioConfig.setDeepSky(true);
        GarbelioConfig.setEclipses(true);
        GarbelioConfig.setEclipseFrequencyPercent(100);
        GarbelioConfig.setEclipseDurationPercent(100);
        GarbelioConfig.setEclipseDarkenWorld(true);
        GarbelioConfig.setEclipseMessages(true);
        GarbelioConfig.setEclipseWelcome(true);
        GarbelioConfig.setTelescopeMaxZoom(40);
        GarbelioConfig.setPlanetSizePercent(100);
        GarbelioConfig.setTelescopeHud(true);
        // 25 degrees north, the Latitude row's default. It sits inside that row's -80..80 range.
        GarbelioConfig.setLatitude(25);
        GarbelioConfig.setYearLength(365);
        GarbelioConfig.setDaySky(true);
        GarbelioConfig.setDayStrengthPercent(100);
        GarbelioConfig.setSunGlowPercent(100);
        GarbelioConfig.setTwilightPercent(100);
        GarbelioConfig.setVanillaSunrise(true);
        // 30 matches the Overlay Darkness row, not vanilla's 86% that the tooltip mentions.
        GarbelioConfig.setOverlayDarknessPercent(30);
        GarbelioConfig.setShowClock(true);
        GarbelioConfig.setSkyCamera(true);
        // The last setting in buildRows, the Compatibility switch, defaults to true here as it
        // does in its row.
        GarbelioConfig.setStandDownUnderShaders(true);
    }
}
