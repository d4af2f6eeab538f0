// Stand-in for Minecraft 1.21.1 (Mojang names): the server: its levels, players, commands and tick loop, posting
// NeoForge's server and level events. The integrated server (client host) and the dedicated server extend it.
package net.minecraft.server;

import com.mojang.logging.LogUtils;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import net.minecraft.Util;
import net.minecraft.commands.*;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.slf4j.Logger;

public abstract class MinecraftServer implements CommandSource, Executor {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final long seed;
    private final PrimaryLevelData worldData = new PrimaryLevelData();
    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands;
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private volatile boolean running = true;
    private boolean stopped;
    private int tickCount;
    private Thread serverThread;

    /** Host constructor: a server for a world of the given seed, in gameDir (nothing is saved there). */
    protected MinecraftServer(Path gameDir, long seed) {
        this.seed = seed;
        this.commands = new Commands(isDedicatedServer() ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED);
    }

    /** Creates the overworld, then posts LevelEvent.Load and ServerStartingEvent. */
    public void loadLevel() {
        LOGGER.info("Preparing level \"world\"");
        levels.add(new ServerLevel(this, Level.OVERWORLD, BuiltinDimensionTypes.OVERWORLD_TYPE, seed));
        for (ServerLevel level : levels) NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /** One server tick: the queued tasks, then each level (the time sent to its players every 20 ticks). */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        if (serverThread == null) serverThread = Thread.currentThread();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTimeLeft, this));
        tickCount++;
        runAllTasks();
        tickChildren(hasTimeLeft);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTimeLeft, this));
    }

    protected void tickChildren(BooleanSupplier hasTimeLeft) {
        for (ServerLevel level : getAllLevels()) {
            if (tickCount % 20 == 0) synchronizeTime(level);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTimeLeft, level));
            level.tick(hasTimeLeft);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTimeLeft, level));
        }
    }

    private void synchronizeTime(ServerLevel level) {
        playerList.broadcastAll(new ClientboundSetTimePacket(level.getGameTime(), level.getDayTime(),
                level.getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)), level.dimension());
    }

    public void forceTimeSynchronization() { getAllLevels().forEach(this::synchronizeTime); }

    /** Runs the server at 20 ticks a second until halted, then stops it (the dedicated server's loop). */
    public void runServer() {
        serverThread = Thread.currentThread();
        long next = Util.getMillis();
        while (running) {
            // The game takes the tick length from its tick rate manager, so it can change at run
            // time; this stub always uses 50 ms.
            long deadline = next += 50L;
            tickServer(() -> Util.getMillis() < deadline);
            while (running && Util.getMillis() < next) {
                runAllTasks();
                try {
                    Thread.sleep(1L);
                } catch (InterruptedException e) {
                    running = false;
                }
            }
        }
        stopServer();
    }

    /** Queues a task for the server's next tick. */
    @Override public void execute(Runnable task) { pendingTasks.add(task); }

    /**
     * execute always adds to this queue, even when called on the server thread; the game runs such
     * a task at once instead of queuing it.
     */
    private void runAllTasks() {
        for (Runnable task; (task = pendingTasks.poll()) != null; ) task.run();
    }

    /** Asks the server loop to end; with waitForShutdown, waits for the server thread (from another thread). */
    public void halt(boolean waitForShutdown) {
        running = false;
        if (waitForShutdown && serverThread != null && Thread.currentThread() != serverThread) {
            try {
                serverThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isRunning() { return running; }

    /** Posts ServerStoppingEvent, then LevelEvent.Unload for each level. */
    public void stopServer() {
        if (stopped) return;
        stopped = true;
        running = false;
        LOGGER.info("Stopping server");
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        LOGGER.info("Saving worlds");
        for (ServerLevel level : getAllLevels()) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        levels.clear();
    }

    /**
     * Unlike the game, which returns null when no overworld is loaded, this throws
     * IndexOutOfBoundsException before loadLevel and after stopServer clears the list.
     */
    public ServerLevel overworld() { return levels.get(0); }

    public Iterable<ServerLevel> getAllLevels() { return List.copyOf(levels); }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public PrimaryLevelData getWorldData() { return worldData; }

    public boolean isDedicatedServer() { return false; }

    public CommandSourceStack createCommandSourceStack() {
        // The game places the server's own source at the overworld's shared spawn point; here it
        // is always the origin.
        return new CommandSourceStack(this, Vec3.ZERO, new Vec2(0.0F, 0.0F), overworld(), 4, "Server", Component.literal("Server"), this, null);
    }

    @Override public void sendSystemMessage(Component component) { LOGGER.info(component.getString()); }

    @Override public boolean acceptsSuccess() { return true; }

    @Override public boolean acceptsFailure() { return true; }

    @Override public boolean shouldInformAdmins() { return true; }
}
