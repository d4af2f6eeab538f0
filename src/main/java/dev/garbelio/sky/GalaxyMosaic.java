package dev.garbelio.sky;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;

import dev.garbelio.Garbelio;
import dev.garbelio.core.GarbelioConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

/**
 * Paints the Milky Way as pixel art.
 *
 * <p>The sky painting is sampled onto the six faces of a cube, {@link GarbelioConfig#galaxyCells()} cells
 * across each face, and each cell's coverage is reduced to one of {@link GarbelioConfig#galaxyShades()}
 * levels. Tones close to the midpoint between two levels are checker-dithered, and lone
 * cells whose level no neighbour shares are pulled to their neighbours' level.
 *
 * <p>The result is one atlas holding all six faces, built off the render thread and
 * uploaded on it.
 */
public final class GalaxyMosaic {

    private GalaxyMosaic() {
    }
    private static final boolean DUMP = System.getProperty("garbelio.shots") != null
            && !"false".equals(System.getProperty("garbelio.shots"));

    /** The atlas texture holding all six sky faces. */
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("garbelio", "galaxy_mosaic");

    /** Sub-samples per axis, so every sky pixel is well sampled without being smoothed. */
    private static final int SUB = 4;

    /**
     * A cell samples an {@code SUB}&times;{@code SUB} grid over a window this many cells wide,
     * centred on the cell, so adjacent cells overlap and their boundaries carry no seam.
     */
    private static final double FOOTPRINT = 1.5;

    /** Exponent of the tone curve; below 1 it lifts mid-tones. */
    private static final double TONE = 0.7;

    /** Coverage below this is drawn transparent rather than as the faintest step. */
    private static final double FLOOR = 0.05;

    /** Parameters of the uploaded atlas and of the build in progress. */
    @Nullable
    private static Params uploaded;
    /**
     * Non-null while a build is in flight and cleared only when its result is taken up below or
     * the build fails, so at most one build runs at a time.
     */
    @Nullable
    private static volatile Params building;
    /** The parameters whose build failed, so they are not retried every frame. */
    @Nullable
    private static volatile Params failed;
    /** Built but not yet uploaded: GL textures can only be made on the render thread. */
    @Nullable
    private static volatile Built finished;

    /** The parameters a build is for; changing any of them rebakes the atlas. */
    private record Params(int cells, int shades, int dither) {
    }

    /** One built atlas, ready to upload. */
    private record Built(Params params, NativeImage image) {
    }

    /**
     * These start at 1, not 0, so callers that divide by them before the first upload never divide
     * by zero.
     */
    private static int atlasWidth = 1;
    private static int atlasHeight = 1;
    private static int cells = 1;

    /**
     * The render thread owns this: it uploads a finished build and starts a rebuild when
     * the settings changed. Returns whether an atlas has been uploaded.
     */
    public static boolean ready() {
        // Read the volatile field once, so the check, the clear and the upload all act on the same
        // build.
        Built done = finished;
        if (done != null) {
            finished = null;
            // Cleared only once the result is taken, so no second build for the same settings
            // starts while this one waits to upload.
            building = null;
            upload(done);
        }
        Params want = new Params(GarbelioConfig.galaxyCells(), GarbelioConfig.galaxyShades(),
                GarbelioConfig.galaxyDitherPercent());
        // A parameter set that failed is not retried while it is the last one that failed, even if
        // the settings move away and come back.
        if (want.equals(uploaded) || want.equals(failed) || building != null) {
            return uploaded != null;
        }
        SkyAssets.Painting painting = SkyAssets.painting();
        // With no painting yet, keep whatever atlas is uploaded and try again on a later frame.
        if (painting == null) {
            return uploaded != null;
        }
        // Marked before the task starts, so the next frame cannot launch a second build.
        building = want;
        CompletableFuture.runAsync(() -> {
            long t0 = System.nanoTime();
            NativeImage image = build(painting, want);
            if (DUMP) {
                dump(image);
            }
            // Only the volatile hand-off; the GL texture is made later, on the render thread, in
            // upload().
            finished = new Built(want, image);
            Garbelio.LOGGER.info("[Garbelio] Pixel-art Milky Way ({} cells a face, {} shades) built in {} ms",
                    want.cells(), want.shades(), (System.nanoTime() - t0) / 1_000_000);
        }, Util.backgroundExecutor()).exceptionally(t -> {
            Garbelio.LOGGER.error("[Garbelio] Could not build the pixel-art Milky Way", t);
            // Recording the failure and clearing building lets ready() go on drawing the old atlas
            // instead of waiting for a build that will never land.
            failed = want;
            building = null;
            return null;
        });
        return uploaded != null;
    }

    /**
     * Writes the atlas to the screenshots folder when the {@code garbelio.shots} property is
     * set to anything but {@code false}.
     */
    private static void dump(NativeImage image) {
        try {
            Path dir = Minecraft.getInstance().gameDirectory.toPath().resolve("screenshots");
            Files.createDirectories(dir);
            image.writeToFile(dir.resolve("garbelio-mosaic-atlas.png"));
        } catch (Exception e) {
            Garbelio.LOGGER.warn("[Garbelio] Could not write the mosaic atlas", e);
        }
    }

    /** Cells across each face of the sky cube; one until the first build lands. */
    public static int cells() {
        return cells;
    }

    /** The uploaded atlas, for the renderers' UV maths. */
    public static int atlasWidth() {
        return atlasWidth;
    }

    public static int atlasHeight() {
        return atlasHeight;
    }

    /** Render thread only: turns a finished build into the texture the sky shader samples. */
    private static void upload(Built built) {
        DynamicTexture texture = new DynamicTexture(built.image());
        // Linear filtering without mipmaps. The one-pixel halo around each face keeps the blend at
        // a face edge inside that face's own tile.
        texture.setFilter(true, false);
        // GL_TEXTURE_2D, GL_TEXTURE_WRAP_S / GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE
        GlStateManager._texParameter(3553, 10242, 33071);
        GlStateManager._texParameter(3553, 10243, 33071);
        Minecraft.getInstance().getTextureManager().register(TEXTURE, texture);
        // Set only after register, so the sizes and cell count always describe the texture now
        // held under TEXTURE.
        atlasWidth = built.image().getWidth();
        atlasHeight = built.image().getHeight();
        cells = built.params().cells();
        uploaded = built.params();
    }

    /**
     * Builds the atlas: the six faces in a 3&times;2 grid, each {@code cells} pixels square and
     * framed by a one-pixel halo copied from its own edge cells.
     */
    private static NativeImage build(SkyAssets.Painting painting, Params p) {
        int n = p.cells();
        int k = p.shades();
        // For example, dither 100 gives a band of 0.35, and tones within 0.35 of a half step are
        // checkered. A dither of 0 turns checkering off.
        float band = 0.35F * p.dither() / 100.0F;
        // Each tile is one halo pixel wider on every side. For example, n = 64 gives 66-pixel
        // tiles and a 198×132 atlas.
        int tile = n + 2;
        NativeImage img = new NativeImage(NativeImage.Format.RGBA, 3 * tile, 2 * tile, false);

        double[] tans = new double[n * SUB];
        for (int i = 0; i < n; i++) {
            for (int a = 0; a < SUB; a++) {
                // Sub-sample centres in cell units. With SUB 4 and FOOTPRINT 1.5 the offsets are
                // ±0.1875 and ±0.5625 cells, so edge samples reach into the next cell.
                double c = i + 0.5 + ((a + 0.5) / SUB - 0.5) * FOOTPRINT;
                // Maps 0..n to -45°..45° and takes the tangent, so cells span equal angles on the
                // sky rather than equal lengths on the face. Edge samples may pass ±1 and still
                // give a valid direction.
                tans[i * SUB + a] = Math.tan((c / n * 2.0 - 1.0) * Math.PI / 4.0);
            }
        }

        // Each face cell is independent, so the rows are computed in parallel.
        float[][] tone = new float[6][n * n];
        float[][] rgb = new float[6][n * n * 3];
        // One task per face row; face = row / n and j is the row within that face.
        IntStream.range(0, 6 * n).parallel().forEach(row -> {
            int face = row / n;
            int j = row % n;
            // Per-task accumulator: [0..2] hold alpha-weighted RGB sums and [3] holds the
            // alpha-weight sum.
            double[] acc = new double[4];
            for (int x = 0; x < n; x++) {
                acc[0] = acc[1] = acc[2] = acc[3] = 0.0;
                for (int subY = 0; subY < SUB; subY++) {
                    double t = tans[j * SUB + subY];
                    for (int subX = 0; subX < SUB; subX++) {
                        double s = tans[x * SUB + subX];
                        double x3, y, z;
                        // Faces 0/1 are ±x, 2/3 are ±y and 4/5 are ±z. s runs along the first free
                        // axis and t along the second. Any code mapping directions into the atlas
                        // must use the same order and axes.
                        switch (face) {
                            case 0 -> {
                                x3 = 1;
                                y = s;
                                z = t;
                            }
                            case 1 -> {
                                x3 = -1;
                                y = s;
                                z = t;
                            }
                            case 2 -> {
                                x3 = s;
                                y = 1;
                                z = t;
                            }
                            case 3 -> {
                                x3 = s;
                                y = -1;
                                z = t;
                            }
                            case 4 -> {
                                x3 = s;
                                y = t;
                                z = 1;
                            }
                            default -> {
                                x3 = s;
                                y = t;
                                z = -1;
                            }
                        }
                        // sample() takes a unit vector, since it uses asin on one component.
                        double len = Math.sqrt(x3 * x3 + y * y + z * z);
                        sample(painting, x3 / len, y / len, z / len, acc);
                    }
                }
                // The bilinear weights of each sample sum to 1, so acc[3] is at most 255·SUB·SUB
                // and alpha is the mean coverage. With k = 8 and alpha 0.5 the tone comes to about
                // 4.74.
                double alpha = Math.min(1.0, acc[3] / (255.0 * SUB * SUB));
                int cell = j * n + x;
                // Coverage below the floor drops to zero; the rest is rescaled and shaped by TONE into 0..k.
                tone[face][cell] = (float) (k * Math.pow(Math.max(0, (alpha - FLOOR) / (1 - FLOOR)), TONE));
                // The colour is the alpha-weighted average of the painting; cells with no
                // coverage fall back to a cool blue-white.
                if (acc[3] > 0) {
                    // Dividing by the weight sum undoes the premultiplication, leaving the mean
                    // colour of the covered sky in 0..1.
                    rgb[face][cell * 3] = (float) (acc[0] / acc[3] / 255.0);
                    rgb[face][cell * 3 + 1] = (float) (acc[1] / acc[3] / 255.0);
                    rgb[face][cell * 3 + 2] = (float) (acc[2] / acc[3] / 255.0);
                } else {
                    // The same values as GalaxyPainter's COOL band colour.
                    rgb[face][cell * 3] = 0.74F;
                    rgb[face][cell * 3 + 1] = 0.84F;
                    rgb[face][cell * 3 + 2] = 1.0F;
                }
            }
        });

        // Each face writes only inside its own tile, halo included.
        IntStream.range(0, 6).parallel().forEach(face -> {
            float[] lf = tone[face];
            float[] col = rgb[face];
            // Each cell's rounded level, for the neighbour cleanup.
            int[] base = new int[n * n];
            // Cleanup reads these rounded levels, not the neighbours' final dithered or cleaned
            // levels, so the result does not depend on scan order.
            for (int cell = 0; cell < n * n; cell++) {
                base[cell] = Mth.clamp(Math.round(lf[cell]), 0, k);
            }
            int[] nb = new int[4];
            // +1 skips the halo row and column at the tile's top-left.
            int ox = (face % 3) * tile + 1;
            int oy = (face / 3) * tile + 1;
            for (int j = 0; j < n; j++) {
                for (int x = 0; x < n; x++) {
                    int cell = j * n + x;
                    int level = inBand(lf[cell], band)
                            ? dither(lf[cell], k, x, j)
                            : cleanup(base, lf[cell], n, x, j, nb);
                    img.setPixelRGBA(ox + x, oy + j, colour(level, k, col[cell * 3], col[cell * 3 + 1], col[cell * 3 + 2]));
                }
            }
            // Must run after the cells are painted, because it copies them. The top and bottom
            // rows run from -1 to n, so the corners take the corner cell.
            for (int x = -1; x <= n; x++) {
                int sx = Mth.clamp(x, 0, n - 1);
                img.setPixelRGBA(ox + x, oy - 1, img.getPixelRGBA(ox + sx, oy));
                img.setPixelRGBA(ox + x, oy + n, img.getPixelRGBA(ox + sx, oy + n - 1));
            }
            for (int j = 0; j < n; j++) {
                img.setPixelRGBA(ox - 1, oy + j, img.getPixelRGBA(ox, oy + j));
                img.setPixelRGBA(ox + n, oy + j, img.getPixelRGBA(ox + n - 1, oy + j));
            }
        });
        return img;
    }

    /**
     * Adds the painting under one unit direction to {@code acc}, bilinearly filtered. RGB is
     * accumulated in premultiplied (alpha-weighted) form, so empty sky contributes no colour
     * of its own.
     */
    private static void sample(SkyAssets.Painting painting, double x, double y, double z, double[] acc) {
        // Declination +90 lies along -x and right ascension 0 along +y. RA is wrapped into 0..2π.
        double dec = Math.asin(Mth.clamp(-x, -1, 1));
        double ra = Math.atan2(-z, y);
        if (ra < 0) {
            ra += 2.0 * Math.PI;
        }
        int pw = painting.width();
        int ph = painting.height();
        // A continuous coordinate, so the footprint is weighted by where it lands rather
        // than snapped to a grid.
        double fx = ra / (2.0 * Math.PI) * pw - 0.5;
        // The -0.5 puts pixel centres at whole coordinates, so a direction on a pixel centre takes
        // that pixel alone.
        double fy = (0.5 - dec / Math.PI) * ph - 0.5;
        int x0 = Mth.floor(fx);
        int y0 = Mth.floor(fy);
        double tx = fx - x0;
        double ty = fy - y0;
        // Columns wrap across the RA seam, while rows clamp at the poles.
        int xa = Math.floorMod(x0, pw);
        int xb = Math.floorMod(x0 + 1, pw);
        int ya = Mth.clamp(y0, 0, ph - 1);
        int yb = Mth.clamp(y0 + 1, 0, ph - 1);
        int[] px = painting.pixels();
        add(px[ya * pw + xa], (1 - tx) * (1 - ty), acc);
        add(px[ya * pw + xb], tx * (1 - ty), acc);
        add(px[yb * pw + xa], (1 - tx) * ty, acc);
        add(px[yb * pw + xb], tx * ty, acc);
    }

    private static void add(int c, double w, double[] acc) {
        // The top byte is alpha and the low byte is red. Colour is weighted by alpha times the
        // bilinear weight.
        double a = ((c >>> 24) & 0xFF) * w;
        acc[0] += (c & 0xFF) * a;
        acc[1] += ((c >>> 8) & 0xFF) * a;
        acc[2] += ((c >>> 16) & 0xFF) * a;
        acc[3] += a;
    }

    /** A tone that sits close to the midpoint between two levels is painted across both. */
    private static boolean inBand(float lf, float band) {
        // Distance from the midpoint floor + 0.5. With band 0.35, a tone of 4.74 is inside (0.24)
        // and 4.1 is outside (0.4).
        return band > 0 && Math.abs(lf - ((float) Math.floor(lf) + 0.5f)) < band;
    }

    /** A checkerboard step between the two levels on either side of the boundary. */
    private static int dither(float lf, int k, int i, int j) {
        int lo = Mth.floor(lf);
        // Cells with an even i + j take the upper level and odd ones the lower. The clamp covers a
        // tone of exactly k.
        return Mth.clamp(((i + j) & 1) == 0 ? lo + 1 : lo, 0, k);
    }

// Picks the level for a cell outside the dither band. A cell whose level matches any
// neighbour keeps it; a lone cell takes the level most of its neighbours share, ties
// going to the level nearest its own tone.

private static int cleanup(int[] base, float lf, int n, int i, int j, int[] nb) {
    // Edge cells have only two or three neighbours. nb is per-face scratch space holding up to
    // four.
    int me = base[j * n + i];
    int count = 0;
    if (i > 0) nb[count++] = base[j * n + i - 1];
    if (i < n - 1) nb[count++] = base[j * n + i + 1];
    if (j > 0) nb[count++] = base[(j - 1) * n + i];
    if (j < n - 1) nb[count++] = base[(j + 1) * n + i];
    for (int q = 0; q < count; q++) {
        if (nb[q] == me) return me;
    }
    int best = me;
    int bestCount = 0;
    // bestCount starts at 0, so the first neighbour always displaces me. Only a cell with no
    // neighbours (n = 1) keeps its own level. With neighbours 3, 3, 5, 6 the result is 3. On an
    // exact distance tie the earlier neighbour in left, right, up, down order wins.
    for (int q = 0; q < count; q++) {
        int v = nb[q];
        int cnt = 0;
        for (int r = 0; r < count; r++) {
            if (nb[r] == v) cnt++;
        }
        if (cnt > bestCount || (cnt == bestCount && Math.abs(v - lf) < Math.abs(best - lf))) {
            best = v;
            bestCount = cnt;
        }
    }
    return best;
}



    /**
     * Maps a level to its pixel: the alpha reverses the tone curve applied in
     * {@link #build}, level zero is transparent, and the cell's colour is kept as it is.
     */
    private static int colour(int level, int k, float r, float g, float b) {
        // With k = 8, level 5 gives 0.625^(1/0.7) ≈ 0.511, so alpha ≈ 0.05 + 0.95·0.511 ≈ 0.535.
        float alpha = level == 0 ? 0 : (float) (FLOOR + (1 - FLOOR) * Math.pow(level / (double) k, 1 / TONE));
        // NativeImage is ABGR.
        return FastColor.ABGR32.color(to255(alpha), to255(b), to255(g), to255(r));
    }

    private static int to255(float v) {
        return Mth.clamp(Math.round(v * 255), 0, 255);
    }
}
