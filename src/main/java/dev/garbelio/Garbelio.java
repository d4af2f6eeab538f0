/*
 * Mod entry point loaded on both sides. Its constructor runs once at mod load and registers the
 * configs, blocks, payload listener and creative-tab listener on the mod bus. It also puts the
 * sleep-lapse event handlers on the game bus. Payload and creative-tab work happens later, when
 * the mod bus fires those events.
 */
package dev.garbelio;

import com.mojang.logging.LogUtils;

import dev.garbelio.content.GarbelioBlocks;
import dev.garbelio.core.SleepConfig;
import dev.garbelio.core.GarbelioConfig;
import dev.garbelio.sleep.ClientLapse;
import dev.garbelio.sleep.LapsePayload;
import dev.garbelio.sleep.SleepLapse;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/** Common-side entry: configs, blocks, payloads and shared events. Client rendering lives in GarbelioClient. */
@Mod(Garbelio.MOD_ID)
public final class Garbelio {

    public static final String MOD_ID = "garbelio";

    public static final Logger LOGGER = LogUtils.getLogger();

    public Garbelio(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, SleepConfig.SPEC);
        // The common sleep config is registered on both sides, while the client config spec is
        // only registered when running on the client distribution.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            container.registerConfig(ModConfig.Type.CLIENT, GarbelioConfig.CLIENT_SPEC);
        }
        GarbelioBlocks.register(modBus);
        modBus.addListener(Garbelio::registerPayloads);
        modBus.addListener(Garbelio::addCreative);
        NeoForge.EVENT_BUS.register(new SleepLapse.Events());

        // Dev: -Dgarbelio.smokeTicks=N stops the server after N ticks with Garbelio loaded.
        // Inert without the property.
        Integer smokeTicks = Integer.getInteger("garbelio.smokeTicks");
        // Integer.getInteger yields null when the property is absent or not an integer, and zero
        // or negative values are ignored; with -Dgarbelio.smokeTicks=200 the server halts on its
        // 200th tick.
        if (smokeTicks != null && smokeTicks > 0) {
            NeoForge.EVENT_BUS.register(new DevSmoke(smokeTicks));
        }

        LOGGER.info("[Garbelio] loaded - the sky is open.");
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Payloads are registered under version "1" and marked optional, so a peer without this
        // channel can still connect.
        PayloadRegistrar registrar = event.registrar("1").optional();
        // The lapse payload flows server to client only, and its handler forwards just the rate to
        // ClientLapse.
        registrar.playToClient(LapsePayload.TYPE, LapsePayload.STREAM_CODEC, (payload, context) -> ClientLapse.onPayload(payload.rate()));
    }

    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // The telescope item is added to both the tools and functional-blocks tabs, and to no
        // other tab.
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES
                || event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(GarbelioBlocks.TELESCOPE_ITEM.get());
        }
    }
}
