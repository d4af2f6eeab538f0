/*
 * Boots the client once, and a dedicated server in a separate JVM, and checks that the mod is
 * wired up on each side. On the client this covers registrations under one id, creative tab
 * entries, the network payload, the key mapping, shaders, the star catalogue, the telescope's
 * renderer and models, commands and the options screen. On the server it checks that loading
 * finishes, that no client-only part runs and that only the common config file is written.
 */
package dev.garbelio;

import static org.junit.jupiter.api.Assertions.*;

import dev.garbelio.client.gui.GarbelioOptionsScreen;
import dev.garbelio.content.GarbelioBlocks;
import dev.garbelio.content.TelescopeBlockEntity;
import dev.garbelio.sky.SkyAssets;
import dev.garbelio.sky.SkyShaders;
import dev.garbelio.sky.StarCatalogue;
import dev.garbelio.sleep.LapsePayload;
import dev.garbelio.telescope.TelescopeRenderer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The client and the dedicated server load the mod through its entry classes, mixins applied. */
class LoadTest {
    @Test
    void clientLoadsEverything() {
        Minecraft mc = TestGame.start();
        Path config = TestGame.dir().resolve("config");
        assertTrue(Files.exists(config.resolve("garbelio-client.toml")) && Files.exists(config.resolve("garbelio-common.toml")));
        // The level implements the mixin's interface only if the mixins were applied to its class.
        assertInstanceOf(dev.garbelio.mixin.LevelAccessor.class, mc.level, "mod's mixins applied");

        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("garbelio", "telescope");
        // The block, item and block-entity type share the id garbelio:telescope; assertSame checks
        // that the registry returns the very objects the mod holds.
        assertSame(GarbelioBlocks.TELESCOPE.get(), BuiltInRegistries.BLOCK.get(id));
        assertSame(GarbelioBlocks.TELESCOPE_ITEM.get(), BuiltInRegistries.ITEM.get(id));
        assertSame(GarbelioBlocks.TELESCOPE_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id));
        for (var tab : List.of(CreativeModeTabs.TOOLS_AND_UTILITIES, CreativeModeTabs.FUNCTIONAL_BLOCKS)) {
            // A fresh event per tab starts with no entries, so what it holds after posting is
            // exactly what the listeners added: here, the telescope item alone.
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            ModLoader.postEvent(event);
            assertEquals(List.of(GarbelioBlocks.TELESCOPE_ITEM.get()), event.getEntries().stream().map(s -> s.getItem()).toList());
        }
        assertTrue(NetworkRegistry.hasClientbound(LapsePayload.TYPE));
        assertTrue(Arrays.stream(mc.options.keyMappings).anyMatch(k -> k.getName().equals("key.garbelio.starmap")));
        // Every sky shader field is set by now, since start waits for the sky's loading.
        assertTrue(Stream.of(SkyShaders.stars, SkyShaders.galaxy, SkyShaders.dome, SkyShaders.meteor, SkyShaders.eclipseSun,
                SkyShaders.eclipseMoon, SkyShaders.corona, SkyShaders.body, SkyShaders.pixelGlow).allMatch(s -> s != null));
        StarCatalogue catalogue = SkyAssets.catalogue();
        // A range rather than an exact count, so a few stars more or fewer in the catalogue still
        // pass.
        assertTrue(catalogue.count > 4500 && catalogue.count < 5500, "stars: " + catalogue.count);
        assertEquals(89, catalogue.constellations.size());
        // Name entries index into the magnitude array; Sirius must be named, with a magnitude
        // below -1.
        assertTrue(catalogue.names.stream().anyMatch(n -> n.name().equals("Sirius") && catalogue.mag[n.index()] < -1f));

        // A block entity built off-world at the origin is enough to look up its renderer by type.
        TelescopeBlockEntity scope = new TelescopeBlockEntity(BlockPos.ZERO, GarbelioBlocks.TELESCOPE.get().defaultBlockState());
        assertInstanceOf(TelescopeRenderer.class, mc.getBlockEntityRenderDispatcher().getRenderer(scope));
        ModelManager models = mc.getModelManager();
        // A standalone model that was never loaded comes back as the missing model, so comparing
        // against it shows both were registered.
        assertNotSame(models.getMissingModel(), models.getModel(TelescopeRenderer.TRIPOD));
        assertNotSame(models.getMissingModel(), models.getModel(TelescopeRenderer.TUBE));

        // The mark is taken before the commands, so only their output is searched; the "config"
        // line opens the options screen.
        TestGame.Mark mark = TestGame.mark();
        TestGame.run("/garbelio sky", "config");
        assertTrue(mark.since().contains("[CHAT] Clarity"), mark.since());
        assertInstanceOf(GarbelioOptionsScreen.class, mc.screen);
    }

    @Test
    void dedicatedServerLoadsTheCommonSideOnly() throws Exception {
        Path dir = Files.createTempDirectory("garbelio-server");
        // garbelio.shots arms DevShots in GarbelioClient's constructor: it must not run on a dedicated server.
        String out = TestGame.runJava("server", List.of("-Dgarbelio.shots=all"), "net.minecraft.server.Main", "stop\n",
                "--gameDir", dir.toString());
        assertTrue(out.contains("[Garbelio] loaded - the sky is open.") && out.contains("Stopping server"), out);
        assertFalse(out.contains("DevShots armed"), out);
        assertTrue(Files.exists(dir.resolve("config/garbelio-common.toml")));
        // A dedicated server writes the common config but never the client one.
        assertFalse(Files.exists(dir.resolve("config/garbelio-client.toml")));
    }
}
