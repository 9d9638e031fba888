// Stand-in for the Minecraft client: a singleton with the open screen, the world and player when
// one is joined, options, font, game directory, resources and textures, a fixed-size window, and
// a queue of render-thread tasks run by tick(). setScreenAndShow is the spot the mod's mixins
// hook and where NeoForge's and Forge's ScreenEvent.Opening are posted.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.File;
import java.nio.file.Path;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    public final Gui gui = new Gui();
    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;

    /**
     * Fixed size: this window never resizes, so every screen gets the same GUI width and height,
     * while the game's window can be resized and its GUI size follows the guiScale option.
     */
    private final Window window = new Window(854, 480);
    private final User user = new User("Player", UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()));
    private final PackRepository packRepository;
    private final ResourceManager resourceManager;
    private final TextureManager textureManager;
    private final DebugScreenOverlay debugOverlay = new DebugScreenOverlay();
    private final LanguageManager languageManager = new LanguageManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private ClientPacketListener connection;
    private volatile boolean running = true;

    public Minecraft(File gameDirectory) {
        instance = this;
        RenderSystem.initRenderThread();
        this.gameDirectory = gameDirectory;
        this.packRepository = new PackRepository(getResourcePackDirectory());
        this.resourceManager = new ResourceManager(packRepository);
        this.textureManager = new TextureManager(resourceManager);
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Closes the old screen, lets the loaders' Opening listeners replace the new one, then shows
     * it at the window's GUI size. A screen opened from inside init() wins, as in the game.
     */
    public void setScreenAndShow(Screen screen) {
        Screen old = gui.screen();
        if (old != null && old != screen) old.removed();
        if (screen != null) {
            screen = net.neoforged.neoforge.common.NeoForge.EVENT_BUS
                    .post(new net.neoforged.neoforge.client.event.ScreenEvent.Opening(old, screen)).getNewScreen();
            screen = net.minecraftforge.common.MinecraftForge.EVENT_BUS
                    .post(new net.minecraftforge.client.event.ScreenEvent.Opening(old, screen)).getNewScreen();
        }
        gui.setScreen(screen);
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    /** Queues a task for the render thread; tick() runs it. */
    public void execute(Runnable task) {
        // Queued even when called on the render thread; the game's event loop runs such a call at
        // once unless a task is already running.
        tasks.add(task);
    }

    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        if (gui.screen() != null) gui.screen().tick();
    }

    /**
     * Enters a singleplayer world with a survival player in the overworld, no screen open. As in
     * the game, the world's loading screen comes first, then the screen is closed.
     */
    public void joinWorld(String worldName) {
        enter(new IntegratedServer(new net.minecraft.world.level.storage.WorldData(worldName)), null, 1);
    }

    /** Joins a multiplayer server as joinWorld enters a world; the connection lists that many online players. */
    public void joinServer(String name, int players) {
        enter(null, new ServerData(name, name), players);
    }

    /**
     * Everything is set within one call, where the game builds the connection, level and player
     * over several ticks while the loading screen shows.
     */
    private void enter(IntegratedServer server, ServerData remote, int players) {
        setScreenAndShow(new net.minecraft.client.gui.screens.LevelLoadingScreen());
        singleplayerServer = server;
        currentServer = remote;
        connection = new ClientPacketListener();
        for (int i = 0; i < players; i++) connection.getOnlinePlayers().add(new PlayerInfo(i == 0 ? user.getName() : "Player" + i));
        level = new ClientLevel(net.minecraft.world.level.Level.OVERWORLD);
        player = new LocalPlayer();
        gameMode = new MultiPlayerGameMode(net.minecraft.world.level.GameType.SURVIVAL);
        setScreenAndShow(null);
    }

    /** Leaves the world and goes back to the title screen, as disconnecting does. */
    public void leaveWorld() {
        singleplayerServer = null;
        currentServer = null;
        connection = null;
        level = null;
        player = null;
        gameMode = null;
        setScreenAndShow(new net.minecraft.client.gui.screens.TitleScreen());
    }

    /** The real one frees the window, sound and GPU resources; the stand-in has none. */
    public void close() {
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public Window getWindow() {
        return window;
    }

    public User getUser() {
        return user;
    }

    public GameProfile getGameProfile() {
        return new GameProfile(user.getProfileId(), user.getName());
    }

    public boolean isLocalServer() {
        return singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public PackRepository getResourcePackRepository() {
        return packRepository;
    }

    public Path getResourcePackDirectory() {
        return gameDirectory.toPath().resolve("resourcepacks");
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public DebugScreenOverlay getDebugOverlay() {
        return debugOverlay;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }
}
