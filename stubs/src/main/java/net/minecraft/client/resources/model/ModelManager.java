// Stand-in for Minecraft 1.21.1 / NeoForge 21.1 (Mojang names): standalone models read from block-model JSON
// (assets/<ns>/models/<path>.json; no "parent" here) and baked like the game's FaceBakery: cuboid elements (with
// their rotation) into quads with positions in block units (/16); a model that cannot load is the missing cube.
package net.minecraft.client.resources.model;

import com.google.gson.*;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.util.*;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.slf4j.Logger;

public class ModelManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Per face (DOWN, UP, NORTH, SOUTH, WEST, EAST): its 4 corners as max-x/y/z flags, in the game's order. */
    private static final String[] CORNERS = {
        "001000100101", "010011111110", "110100000010", "011001101111", "010000001011", "111101100110"};

    private final Map<ModelResourceLocation, BakedModel> bakedRegistry = new HashMap<>();
    private final BakedModel missingModel;

    /** Host constructor (the game's takes the texture manager, block colours and mipmap levels). */
    public ModelManager() {
        List<BakedQuad> cube = new ArrayList<>();
        for (Direction face : Direction.values()) {
            cube.add(bakeFace(new float[] {0, 0, 0}, new float[] {16, 16, 16}, null, face, new float[] {0, 0, 16, 16}, -1));
        }
        this.missingModel = new SimpleBakedModel(cube, Map.of());
    }

    public BakedModel getModel(ModelResourceLocation modelLocation) {
        return bakedRegistry.getOrDefault(modelLocation, missingModel);
    }

    public BakedModel getMissingModel() {
        return missingModel;
    }

    /** Host: loads and bakes the standalone models registered through ModelEvent.RegisterAdditional. */
    public void loadAdditional(Set<ModelResourceLocation> models, ResourceProvider provider) {
        for (ModelResourceLocation location : models) {
            try {
                bakedRegistry.put(location, load(location.id(), provider));
            } catch (Exception e) {
                LOGGER.warn("Unable to load model: '{}' referenced from: {}: {}", location.id(), location, e.toString());
            }
        }
    }

    private static BakedModel load(ResourceLocation id, ResourceProvider provider) throws IOException {
        JsonObject json;
        try (Reader reader = provider.openAsReader(
                ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "models/" + id.getPath() + ".json"))) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        List<BakedQuad> unculled = new ArrayList<>();
        Map<Direction, List<BakedQuad>> culled = new EnumMap<>(Direction.class);
        for (JsonElement element : json.has("elements") ? json.getAsJsonArray("elements") : new JsonArray()) {
            JsonObject e = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject("faces").entrySet()) {
                JsonObject face = f.getValue().getAsJsonObject();
                // The game also reads the element's shade flag and the face's uv rotation, fills
                // in a missing face uv from the element's bounds, and rejects from/to values
                // outside -16..32; this stub does none of these, so a face without "uv" fails the
                // whole model, which loadAdditional then skips, leaving getModel to return the
                // missing cube.
                BakedQuad quad = bakeFace(vector(e, "from"), vector(e, "to"), e.getAsJsonObject("rotation"),
                        direction(f.getKey()), vector(face, "uv"), face.has("tintindex") ? face.get("tintindex").getAsInt() : -1);
                if (face.has("cullface")) {
                    culled.computeIfAbsent(direction(face.get("cullface").getAsString()), d -> new ArrayList<>()).add(quad);
                } else {
                    unculled.add(quad);
                }
            }
        }
        return new SimpleBakedModel(unculled, culled);
    }

    private static Direction direction(String name) {
        return Direction.valueOf(name.toUpperCase(Locale.ROOT));
    }

    private static float[] vector(JsonObject json, String key) {
        JsonArray array = json.getAsJsonArray(key);
        float[] out = new float[array.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.get(i).getAsFloat();
        }
        return out;
    }

    /** The face's corners, turned by the element's rotation (about its origin, rescaled if asked), and its uv. */
    private static BakedQuad bakeFace(float[] from, float[] to, JsonObject rotation, Direction face, float[] uv, int tint) {
        Matrix4f transform = new Matrix4f();
        if (rotation != null) {
            float angle = rotation.get("angle").getAsFloat();
            if (angle != 0.0F && Math.abs(angle) != 22.5F && Math.abs(angle) != 45.0F) {
                throw new IllegalArgumentException("Invalid rotation " + angle + " found, only -45/-22.5/0/22.5/45 allowed");
            }
            Vector3f axis = switch (rotation.get("axis").getAsString()) {
                case "x" -> new Vector3f(1, 0, 0);
                case "y" -> new Vector3f(0, 1, 0);
                default -> new Vector3f(0, 0, 1);
            };
            Vector3f scale = new Vector3f(1, 1, 1);
            if (rotation.has("rescale") && rotation.get("rescale").getAsBoolean()) {
                scale.sub(axis).mul(1.0F / (float) Math.cos(Math.toRadians(Math.abs(angle))) - 1.0F).add(1, 1, 1);
            }
            Vector3f origin = new Vector3f(vector(rotation, "origin")).div(16.0F);
            transform.translate(origin).scale(scale).rotate((float) Math.toRadians(angle), axis).translate(origin.negate());
        }
        String corners = CORNERS[face.ordinal()];
        int[] data = new int[32];
        for (int i = 0; i < 4; i++) {
            Vector3f p = transform.transformPosition(new Vector3f((corners.charAt(i * 3) == '1' ? to : from)[0],
                    (corners.charAt(i * 3 + 1) == '1' ? to : from)[1], (corners.charAt(i * 3 + 2) == '1' ? to : from)[2]).div(16.0F));
            data[i * 8] = Float.floatToRawIntBits(p.x);
            data[i * 8 + 1] = Float.floatToRawIntBits(p.y);
            data[i * 8 + 2] = Float.floatToRawIntBits(p.z);
            data[i * 8 + 3] = -1;
            // Unlike the game, the uv is not mapped into a texture sprite: it stays the face's uv
            // divided by 16, since no texture is read at all.
            data[i * 8 + 4] = Float.floatToRawIntBits(uv[i < 2 ? 0 : 2] / 16.0F);
            data[i * 8 + 5] = Float.floatToRawIntBits(uv[i == 0 || i == 3 ? 1 : 3] / 16.0F);
        }
        // The shade flag is always true here, whatever the element says.
        return new BakedQuad(data, tint, face, true);
    }
}
