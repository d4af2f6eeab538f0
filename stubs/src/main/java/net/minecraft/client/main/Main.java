// Stand-in for Minecraft 1.21.1 (Mojang names): the game's start. Loads the mods as NeoForge does, opens a singleplayer
// world and runs it at 20 ticks a second, one frame a tick, reading input lines from standard input (see Console).
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.biome.BiomeManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.*;

public class Main {
    private static final String END = new String("<end of input>");

    /**
     * The game's Main hands over to Minecraft.run, but here the loop stays in main: it runs the
     * queued input lines, then one tick and one frame, paced to 50 ms.
     */
    public static void main(String[] args) throws InterruptedException {
        Minecraft minecraft = boot(args);
        Queue<String> lines = new LinkedBlockingQueue<>();
        new Thread(() -> {
            try {
                new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines().forEach(lines::add);
            } finally {
                lines.add(END);
            }
        }).start();
        long next = System.nanoTime();
        int wait = 0;
        while (minecraft.isRunning()) {
            for (String line; wait == 0 && minecraft.isRunning() && (line = lines.poll()) != null; ) {
                String s = line.strip();
                if (line == END) {
                    minecraft.stop();
                } else if (s.matches("tick( \\d+)?")) {
                    wait = s.length() > 4 ? Integer.parseInt(s.substring(5)) : 1;
                } else {
                    minecraft.console().run(line);
                }
            }
            if (!minecraft.isRunning()) break;
            minecraft.runTick();
            wait = Math.max(0, wait - 1);
            long sleep = (next += 50_000_000L) - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L);
            else if (sleep < -1_000_000_000L) next = System.nanoTime();
        }
        minecraft.destroy();
        System.exit(0);
    }

    /**
     * The start without the loop: window, options, mods and the client's registration events, then a singleplayer
     * world with one player. Args: {@code --gameDir <dir>} (run), {@code --seed N} (8675309), {@code --width/--height} (854x480).
     */
    public static Minecraft boot(String... args) {
        Path gameDir = Path.of(arg(args, "--gameDir", "run"));
        // A fixed default seed, while the game picks a random seed for a new world unless one is
        // given.
        long seed = Long.parseLong(arg(args, "--seed", "8675309"));
        gameDir.toFile().mkdirs();
        Minecraft minecraft = new Minecraft(gameDir.toFile(), Integer.parseInt(arg(args, "--width", "854")),
                Integer.parseInt(arg(args, "--height", "480")));
        ModLoader.loadMods(Dist.CLIENT, gameDir);
        ModLoader.postEvent(new RegisterKeyMappingsEvent(minecraft.options));
        ModLoader.postEvent(new EntityRenderersEvent.RegisterRenderers());
        Set<ModelResourceLocation> models = new HashSet<>();
        ModLoader.postEvent(new ModelEvent.RegisterAdditional(models));
        minecraft.getModelManager().loadAdditional(models, minecraft.getResourceManager());
        minecraft.getBlockEntityRenderDispatcher().onResourceManagerReload(minecraft.getResourceManager());
        ModLoader.postEvent(new RegisterShadersEvent(minecraft.getResourceManager()));

        IntegratedServer server = new IntegratedServer(minecraft, gameDir, seed);
        server.loadLevel();
        ServerLevel overworld = server.overworld();
        UUID uuid = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8));
        ClientPacketListener connection = new ClientPacketListener(minecraft);
        ServerPlayer serverPlayer = new ServerPlayer(server, overworld, uuid, "Dev");
        // The client and server listeners are wired straight to each other, while the game passes
        // packets through a Connection even in singleplayer.
        connection.connect(new ServerGamePacketListenerImpl(server, serverPlayer, connection));
        ClientLevel level = new ClientLevel(new ClientLevel.ClientLevelData(), overworld.dimension(),
                overworld.dimensionType(), BiomeManager.obfuscateSeed(seed));
        LocalPlayer player = new LocalPlayer(minecraft, level, connection, uuid, "Dev");
        player.moveTo(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ(), serverPlayer.getYRot(), serverPlayer.getXRot());
        level.players().add(player);
        minecraft.joinWorld(server, level, player);
        server.getPlayerList().placeNewPlayer(serverPlayer);
        return minecraft;
    }

    private static String arg(String[] args, String name, String fallback) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals(name)) return args[i + 1];
        }
        return fallback;
    }
}
