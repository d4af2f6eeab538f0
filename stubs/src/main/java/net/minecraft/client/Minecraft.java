// Stand-in for Minecraft 1.21.1 (Mojang names): the client. One thread: each runTick ticks the integrated
// server, then the client, then renders one frame (recorded in the FrameLog, not rasterised).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.MainTarget;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.FrameLog;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Console;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class Minecraft implements Executor {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options = new Options();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final LevelRenderer levelRenderer;
    public final Gui gui = new Gui(this);
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public Screen screen;
    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final ResourceManager resourceManager = ResourceManager.classpath("assets");
    private final TextureManager textureManager = new TextureManager(resourceManager);
    private final RenderBuffers renderBuffers;
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(font, () -> blockRenderer);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Console console = new Console(this);
    private IntegratedServer singleplayerServer;
    private volatile boolean running = true;
    private boolean pause;
    private long frames;

    /** Host constructor: the window and GL context and the client's parts (mods load after). */
    public Minecraft(File gameDirectory, int width, int height) {
        instance = this;
        this.gameDirectory = gameDirectory;
        window = new Window(width, height, "Minecraft* 1.21.1");
        mainRenderTarget = new MainTarget(window.getWidth(), window.getHeight());
        renderBuffers = new RenderBuffers(1);
        levelRenderer = new LevelRenderer(this);
    }

    public static Minecraft getInstance() { return instance; }

    /** Host: joins the world of this integrated server as {@code player}, on {@code level}. */
    public void joinWorld(IntegratedServer server, ClientLevel level, LocalPlayer player) {
        singleplayerServer = server;
        this.level = level;
        this.player = player;
        levelRenderer.setLevel(level);
        blockEntityRenderDispatcher.setLevel(level);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
        player.connection.registerClientCommands();
    }

    /** Host: one game tick and one frame. */
    public void runTick() {
        tick();
        mouseHandler.handleAccumulatedMovement();
        FrameLog.beginFrame();
        gameRenderer.render(DeltaTracker.ONE, true);
        FrameLog.endFrame();
        frames++;
    }

    /** Host: {@code n} ticks and frames without pacing. */
    public void runTicks(int n) {
        for (int i = 0; i < n && running; i++) {
            runTick();
        }
    }

    private void tick() {
        // The game only pauses when a singleplayer server is running and not published to the
        // network, and stops ticking that server while paused; here any pause screen pauses, and
        // the server below ticks regardless.
        pause = this.screen != null && this.screen.isPauseScreen();
        singleplayerServer.tickServer(() -> true);
        if (!singleplayerServer.isRunning()) {
            stop(); // halted (DevSmoke): the game ends with it
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        gui.tick(pause);
        if (this.screen != null) this.screen.tick();
        if (!pause) {
            gameRenderer.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(() -> true, this.level));
            this.level.tick(() -> true);
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(() -> true, this.level));
            levelRenderer.tick();
            this.level.tickEntities();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * The game also swaps a null screen for the title screen when there is no level, or for the
     * death screen when the player is dying; this stub sets exactly what it is given.
     */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) {
            screen.added();
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /**
     * The game runs a task at once when called on the client thread; this stub always queues it
     * until the next tick.
     */
    @Override public void execute(Runnable task) { tasks.add(task); }
    public void stop() { running = false; }
    public boolean isRunning() { return running; }

    /** Host: leaves the world (level unload, logout, server stop) and closes the window. */
    public void destroy() {
        LogUtils.getLogger().info("Stopping!");
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(this.level));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(this.player));
        this.level = null;
        this.player = null;
        singleplayerServer.halt(false);
        singleplayerServer.stopServer();
        window.close();
    }

    public boolean isPaused() { return pause; }

    public long frameCount() { return frames; }

    public Console console() { return console; }
    /**
     * Always the player here, whereas the game returns its separately settable camera entity, such
     * as a spectated one.
     */
    public Entity getCameraEntity() { return this.player; }
    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }
    public Window getWindow() { return window; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public TextureManager getTextureManager() { return textureManager; }
    public RenderBuffers renderBuffers() { return renderBuffers; }
    public ModelManager getModelManager() { return modelManager; }
    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }
}
