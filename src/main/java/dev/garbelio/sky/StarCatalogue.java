/*
 * Reads one JSON resource and turns it into parallel star arrays, a list of named stars that point
 * into those arrays by index, and constellation figures. The stars arrive as one flat number array
 * that is split four values at a time into right ascension, declination, magnitude and B-V colour.
 * The private constructor is reached only through load, which throws IOException when the resource
 * cannot be opened or read.
 */
package dev.garbelio.sky;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.garbelio.Garbelio;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The baked star catalogue: stars as parallel float arrays (equatorial degrees, magnitude and
 * B-V colour), named stars by index, and constellation figures as line arrays.
 */
public final class StarCatalogue {

    public static final ResourceLocation LOCATION =
        ResourceLocation.fromNamespaceAndPath("garbelio", "sky/catalogue.json");

    /**
     * index is a position in the ra, dec, mag and bv arrays; load keeps only entries where it is
     * in range.
     */
    public record NamedStar(int index, String name) {
    }

    /**
     * lines holds one float array per entry of the JSON lines array, copied value by value with no
     * length check.
     */
    public record Constellation(String id, String name, float ra, float dec, float[][] lines) {
    }

    /**
     * Equals ra.length, and all four arrays share this length, since load sizes them from the same
     * n.
     */
    public final int count;
    public final float[] ra;
    public final float[] dec;
    public final float[] mag;
    public final float[] bv;
    public final List<NamedStar> names;
    public final List<Constellation> constellations;

    private StarCatalogue(float[] ra, float[] dec, float[] mag, float[] bv,
                          List<NamedStar> names, List<Constellation> constellations) {
        this.count = ra.length;
        this.ra = ra;
        this.dec = dec;
        this.mag = mag;
        this.bv = bv;
        this.names = names;
        this.constellations = constellations;
    }

    public static StarCatalogue load(ResourceManager resources) throws IOException {
        JsonObject root;
        // try-with-resources closes the reader even when parsing fails; a root that is not a JSON
        // object makes getAsJsonObject throw.
        try (BufferedReader reader = resources.openAsReader(LOCATION)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }

        // Stars are stored flat, four values each: ra, dec, magnitude, B-V.
        JsonArray stars = root.getAsJsonArray("stars");
        // Integer division drops a trailing partial group: 10 values give n = 2, and the last two
        // values are ignored.
        int n = stars.size() / 4;
        float[] ra = new float[n];
        float[] dec = new float[n];
        float[] mag = new float[n];
        float[] bv = new float[n];
        for (int i = 0; i < n; i++) {
            ra[i] = stars.get(i * 4).getAsFloat();
            dec[i] = stars.get(i * 4 + 1).getAsFloat();
            mag[i] = stars.get(i * 4 + 2).getAsFloat();
            bv[i] = stars.get(i * 4 + 3).getAsFloat();
        }

        List<NamedStar> names = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("names")) {
            JsonArray pair = e.getAsJsonArray();
            int index = pair.get(0).getAsInt();
            // Names with an index outside [0, n) are skipped, so with n = 2, an entry for index 2
            // or -1 is dropped.
            if (index >= 0 && index < n) {
                names.add(new NamedStar(index, pair.get(1).getAsString()));
            }
        }

        List<Constellation> constellations = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("constellations")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray linesJson = c.getAsJsonArray("lines");
            float[][] lines = new float[linesJson.size()][];
            for (int i = 0; i < lines.length; i++) {
                JsonArray line = linesJson.get(i).getAsJsonArray();
                lines[i] = new float[line.size()];
                for (int j = 0; j < lines[i].length; j++) {
                    lines[i][j] = line.get(j).getAsFloat();
                }
            }
            constellations.add(new Constellation(
                c.get("id").getAsString(),
                c.get("name").getAsString(),
                c.get("ra").getAsFloat(),
                c.get("dec").getAsFloat(),
                lines));
        }

        Garbelio.LOGGER.info("[Garbelio] Loaded {} stars, {} named, {} constellations", n, names.size(), constellations.size());
        return new StarCatalogue(ra, dec, mag, bv, names, constellations);
    }
}
