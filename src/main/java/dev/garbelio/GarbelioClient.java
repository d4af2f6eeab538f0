/*
 * Client-only mod entry point that wires the options screen, key mapping, shaders, telescope
 * renderer and its extra models onto the mod bus. It also puts the client game-bus handlers and
 * command registration in place.
 */
package dev.garbelio;

import dev.garbelio.client.ClientEvents;
import dev.garbelio.client.DevShots;
import dev.garbelio.client.GarbelioCommands;
import dev.garbelio.client.gui.GarbelioOptionsScreen;
import dev.garbelio.content.GarbelioBlocks;
import dev.garbelio.sky.SkyShaders;
import dev.garbelio.telescope.TelescopeRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** Client entry - never loaded server-side. */
@Mod(value = Garbelio.MOD_ID, dist = Dist.CLIENT)
public final class GarbelioClient {

    public GarbelioClient(ModContainer container, IEventBus modBus) {
        // Lets the mod list's config button open GarbelioOptionsScreen, with the current screen
        // passed in as its parent.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (modContainer, parent) -> new GarbelioOptionsScreen(parent));

        modBus.addListener(ClientEvents::onRegisterKeys);
        modBus.addListener(SkyShaders::onRegisterShaders);
        modBus.addListener((EntityRenderersEvent.RegisterRenderers event) ->
                event.registerBlockEntityRenderer(GarbelioBlocks.TELESCOPE_BE.get(),
                        ctx -> new TelescopeRenderer(ctx)));
        // The tripod and tube models belong to no block state, so they are registered as
        // additional models to be loaded for TelescopeRenderer.
        modBus.addListener((ModelEvent.RegisterAdditional event) -> {
            event.register(TelescopeRenderer.TRIPOD);
            event.register(TelescopeRenderer.TUBE);
        });
        // The ClientEvents instance is registered for its @SubscribeEvent methods, while the
        // static command handler is added as a plain listener.
        NeoForge.EVENT_BUS.register(new ClientEvents());
        NeoForge.EVENT_BUS.addListener(GarbelioCommands::onRegister);
        // Dev: -Dgarbelio.shots arms the DevShots driver.
        String shots = System.getProperty("garbelio.shots");
        // Any non-empty value other than "false" arms the driver, and the raw value is handed to
        // DevShots.
        if (shots != null && !shots.isEmpty() && !"false".equals(shots)) {
            NeoForge.EVENT_BUS.register(new DevShots(shots));
        }
    }
}
