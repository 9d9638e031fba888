/*
 * Turns the game's current screen, world and player activity into a Discord Rich Presence and
 * sends it over Discord IPC. init() builds the IPC client and the AutoDetector, and tick() must
 * then be called every game tick. Once every TICK_INTERVAL calls, it runs the detector and pushes
 * a fresh presence through updatePresence(). The presence is built from public static fields that
 * the detector rewrites and buildRichPresence() reads. Connecting happens on a background thread
 * with up to MAX_CONNECTION_ATTEMPTS tries, while IPC listener callbacks move STATUS between
 * Disconnected, Connected and Closed.
 */
package org.bridazo.horizonui.core.rpc;

import com.google.gson.JsonObject;
import com.jagrosh.discordipc.IPCClient;
import com.jagrosh.discordipc.IPCListener;
import com.jagrosh.discordipc.entities.ActivityType;
import com.jagrosh.discordipc.entities.Packet;
import com.jagrosh.discordipc.entities.RichPresence;
import com.jagrosh.discordipc.entities.StatusDisplayType;
import com.jagrosh.discordipc.entities.User;
import com.jagrosh.discordipc.entities.pipe.PipeStatus;
import com.jagrosh.discordipc.exceptions.NoDiscordClientException;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;
import net.minecraft.realms.RealmsScreen;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.config.Config;
import org.bridazo.horizonui.core.config.screen.ConfigScreen;
import org.bridazo.horizonui.core.gui.screens.TitleScreen;
import org.bridazo.horizonui.impl.DiscordStatus;
import org.bridazo.horizonui.utils.McCompat;
import org.bridazo.horizonui.utils.TimeUtils;

/**
 * Most state is static and shared by the ticking thread, the connect thread, IPC callbacks and the
 * shutdown hook; only lastStartTime and UPDATE_TIMESTAMP belong to an instance.
 */
public class DiscordRpc {

    // Connection parameters
    private static final int MAX_CONNECTION_ATTEMPTS = 3;
    private static final int TICK_INTERVAL = 20; // to set timing interval between instances of RPC updates (marked as second [20 tick = 1s])

    private static IPCClient ipcClient;                                // Instance of IPC client, used for communication between mod and Discord app
    /**
     * Closed is terminal for tick(): it is set by shutdown(false), by a hard connection error, or
     * after all connect attempts fail, and nothing in this class moves it back.
     */
    private static DiscordStatus STATUS = DiscordStatus.Disconnected;  // RPC state from Disconnected -> Connected -> Closed
    private static User CURRENT_USER;                                  // Instance that stores the user data
    /**
     * Filled by onPacketReceived from SET_ACTIVITY responses and reset to empty by shutdown().
     */
    private static String CURRENT_TITLE = "";                          // Stores the activity name reported by Discord

    // Keeps only one connection thread running at a time
    private static volatile boolean connectThreadActive = false;
    /**
     * The connect thread sets this to MAX_CONNECTION_ATTEMPTS and counts it down after each try;
     * attemptConnection() derives the attempt number shown in the log from it.
     */
    private static int attemptsRemaining = 0;

    // Timestamp
    private static long startTimestamp;
    /**
     * Set by postInit() after each successful connect; buildRichPresence() uses startTimestamp
     * instead.
     */
    private long lastStartTime;
    /**
     * When true, postInit() resets lastStartTime to the current time on every connect rather than
     * keeping the first value.
     */
    public boolean UPDATE_TIMESTAMP;

    // Presence tracker
    private static RichPresence currentPresence;

    // Presence data
    public static String details = "In Menu";
    /**
     * The value "Multiplayer" acts as a marker: detect() checks for it to choose between "Playing
     * on" and "Exploring".
     */
    public static String worldName = "Singleplayer";
    public static String serverName = "";
    /**
     * Sent as the presence state line; the detector overwrites it with the activity, plus stats in
     * survival.
     */
    public static String currentState = "HorizonUI v1.0.0";
    public static String currentDimension = "Overworld";

    // The auto detector changes the large image when the dimension switches
    public static String largeImageKey = "horizonui";
    public static String largeImageText = "HorizonUI";
    public static String smallImageKey = "minecraft";
    public static String smallImageText = "Minecraft " + Constants.MCVersion;

    // Create instances of main game and auto detector
    private static final Minecraft mc = Minecraft.getInstance();
    /**
     * Created in init(); tick() calls detect() only while auto-detection is enabled in the config.
     */
    private static AutoDetector detector;

    // Timer for tick updates
    private static int tickCounter = 0;

    /**
     * Must run before tick(); until then ipcClient is null and tick() returns at once. The
     * shutdown hook calls shutdown(false), so presence is cleared when the JVM exits.
     */
    public void init() {
        // Create shutdown hook with proper thread management
        Runtime.getRuntime().addShutdownHook(Constants.getThreadFactory().newThread(DiscordRpc::shutdown));

        // Initialize presence timestamp
        startTimestamp = System.currentTimeMillis() / 1000L;

        // Initialize detector
        detector = new AutoDetector();

        // Create client instance
        ipcClient = new IPCClient(Long.parseLong("000000000000000000"),
                Config.getInstance().getDiscordAdvancedOptions().debugMode,
                Config.getInstance().getDiscordAdvancedOptions().verboseMode,
                true,
                "000000000000000000"
        );
        // The listener is attached before any connect so that onReady can switch STATUS to
        // Connected.
        ipcClient.setListener(buildListener());
        // Starting as Disconnected lets the first updatePresence() call spawn a connect thread.
        STATUS = DiscordStatus.Disconnected;

        Constants.RPC_LOG.info(Constants.TRANSLATOR.translate("horizonui.rpc.init"));
    }

    // Handles regular presence updates
    public void tick() {
        // No work happens before init() or once the RPC has been closed for good.
        if (ipcClient == null || STATUS == DiscordStatus.Closed) return;

        // Only update every TICK_INTERVAL ticks
        tickCounter++;
        // Example: calls 1 through 19 return here, and the 20th resets the counter and rebuilds
        // the presence, so about once per second at 20 ticks per second.
        if (tickCounter < TICK_INTERVAL) return;
        tickCounter = 0;

        // Run detector only if enabled
        if (Config.getInstance().getAutoDetectActivity()) detector.detect();

        // Update presence
        updatePresence(buildRichPresence());
    }

    /**
     * Acts only when isAvailable(), that is, when STATUS is neither Disconnected nor Closed. With
     * reconnect true, STATUS returns to Disconnected, so the next rebuild in tick() starts a new
     * connect thread; with false it becomes Closed and tick() stops.
     */
    public static void shutdown(boolean reconnect) {
        if (isAvailable()) {
            // Reset presence status in Discord app
            try {
                // Any failure while clearing or closing is only logged through debugError, so the
                // state below is still reset.
                ipcClient.sendRichPresence(null); // clear presence before close
                ipcClient.close();
            } catch (Throwable ex) {
                Constants.LOG.debugError(ex);
            }

            // Nulling the cached presence makes the next built presence differ from it, so it is
            // sent again after a reconnect.
            currentPresence = null;
            STATUS = reconnect ? DiscordStatus.Disconnected : DiscordStatus.Closed;
            CURRENT_USER = null;
            CURRENT_TITLE = "";

            Constants.RPC_LOG.info(Constants.TRANSLATOR.translate("horizonui.rpc.close"));
        }
    }

    public static void shutdown() {
        shutdown(false);
    }

    /**
     * Handles two separate steps: it starts a connect thread when needed, then sends the presence
     * only if the pipe is connected right now. On the call that starts the thread, the send is
     * usually skipped, and a later call sends it.
     */
    private void updatePresence(RichPresence newRP) {
        // Initialize thread to connect client to Discord client
        if (!isConnected() && isNotClosed() && !connectThreadActive) {
            // This flag is set by the ticking thread before start(), and attemptConnection clears
            // it on success or on a hard error.
            connectThreadActive = true;
            // The loop stops early once the pipe reports CONNECTED. A missing Discord client
            // leaves STATUS unchanged, so every try is used before STATUS becomes Closed.
            Constants.getThreadFactory().newThread(() -> {
                attemptsRemaining = MAX_CONNECTION_ATTEMPTS;

                while (!isConnected() && attemptsRemaining > 0) {
                    attemptConnection();
                    attemptsRemaining--;
                }

                // After all tries are used up without a connection, STATUS becomes Closed, so later
                // ticks stop spawning connect threads.
                if (attemptsRemaining <= 0 && !isConnected()) STATUS = DiscordStatus.Closed;
            }).start();
        }

        // Update current presence
        if (isConnected() && !Objects.equals(newRP, currentPresence)) {
            // A presence is skipped when Objects.equals reports it equal to the last one sent,
            // which avoids resending identical data every second.
            ipcClient.sendRichPresence(newRP);
            currentPresence = newRP;
        }
    }

    /**
     * Texts are cut to 128 bytes and image keys to 256 bytes by sanitize(). When the dimension
     * display is off, the fixed HorizonUI image replaces the detector's dimension image.
     */
    private static RichPresence buildRichPresence() {
        RichPresence.Builder builder = new RichPresence.Builder()
                .setDetails(sanitize(details, 128))
                .setState(sanitize(currentState, 128))
                .setActivityType(ActivityType.Playing)
                .setStatusDisplayType(StatusDisplayType.Name)
                .setStartTimestamp(startTimestamp);

        // Set presence image according to dimension
        if (Config.getInstance().getDiscordDisplayOptions().showDimension) {
            builder.setLargeImage(sanitize(largeImageKey, 256), sanitize(largeImageText, 128), "");
        } else {
            builder.setLargeImage("horizonui", "HorizonUI", "");
        }

        // If the skin head preview option is checked, display the skin head
        if (Config.getInstance().getDiscordDisplayOptions().showHead && mc.player != null) {
            // The head image uses an empty key with a URL built from the profile UUID at scale 3,
            // and shows the profile name as its hover text.
            String uuid = McCompat.gameProfileId(mc.getGameProfile()).toString();
            String url = "https://api.mineatar.io/head/" + uuid + "?scale=3";
            builder.setSmallImage("", sanitize(McCompat.gameProfileName(mc.getGameProfile()), 128), url);
        }
        // Otherwise, revert to default image key
        else {
            builder.setSmallImage(sanitize(smallImageKey, 256), sanitize(smallImageText, 128), "");
        }

        return builder.build();
    }

    /**
     * Returns "" for null and for strings shorter than 2 chars, so "A" becomes "". Longer values
     * are limited by their UTF-8 byte length, not their char count.
     */
    private static String sanitize(String value, int max) {
        if (value == null || value.length() < 2) return "";
        try {
            byte[] raw = value.getBytes(StandardCharsets.UTF_8);
            // Example: a 130-byte ASCII value with max 128 keeps its first 127 bytes, then is
            // trimmed; a 127-byte value is left as is.
            if (raw.length >= max) value = new String(raw, 0, max - 1, StandardCharsets.UTF_8).trim();
        } catch (Exception ignored) { }
        return value.trim();
    }

    public void postInit() {
        // On the first connect, lastStartTime is 0, so it takes the current time. Later reconnects
        // keep that value unless UPDATE_TIMESTAMP is set.
        this.lastStartTime = (UPDATE_TIMESTAMP || lastStartTime <= 0) ? TimeUtils.toEpochMilli() : lastStartTime;
    }

    // Handles the attempt count and attempts itself
    private void attemptConnection() {
        try {
            // Example: with attemptsRemaining at 3 this is attempt 1, and at 1 it is attempt 3,
            // matching the log's "n of 3".
            int currentAttempt = MAX_CONNECTION_ATTEMPTS - attemptsRemaining + 1;
            Constants.LOG.info(Constants.TRANSLATOR.translate("horizonui.rpc.connect", currentAttempt, MAX_CONNECTION_ATTEMPTS));

            ipcClient.connect();

            postInit();

            // The flag is cleared only on success here; the connect thread ends on its own once
            // the loop exits.
            connectThreadActive = false;
        } catch (Exception ex) {
            // The exact-class check means only NoDiscordClientException itself counts as a soft
            // failure that lets the loop retry. Any other exception logs a stack trace and closes
            // the RPC.
            if (ex.getClass() != NoDiscordClientException.class) {
                Constants.LOG.error(Constants.TRANSLATOR.translate("horizonui.rpc.error.connection", ex.getMessage()));
                Constants.LOG.printStackTrace(ex, "RPC:", Constants.TRANSLATOR.translate("horizonui.log.error.verbose"));
                STATUS = DiscordStatus.Closed;
                connectThreadActive = false;
            }
        }
    }

    private static IPCListener buildListener() {
        return new IPCListener() {
            @Override
            public void onReady(IPCClient client) {
                // Connected is the only state in which isAvailable() is true, so shutdown() does
                // nothing until this callback has run.
                STATUS = DiscordStatus.Connected;
                CURRENT_USER = client.getCurrentUser();
                Constants.RPC_LOG.info(Constants.TRANSLATOR.translate("horizonui.rpc.loaded"),
                        CURRENT_USER != null ? CURRENT_USER.getName() : "unknown");
            }

            @Override
            public void onDisconnect(IPCClient client, Throwable t) {
                // The guard logs a disconnect once; repeated callbacks while already Disconnected
                // change nothing.
                if (STATUS != DiscordStatus.Disconnected) {
                    STATUS = DiscordStatus.Disconnected;
                    currentPresence = null;
                    Constants.RPC_LOG.warn(
                            Constants.TRANSLATOR.translate("horizonui.rpc.error.ipc"),
                            t != null ? t.getMessage() : "unknown"
                    );
                }
            }

            @Override
            public void onClose(IPCClient client, com.google.gson.JsonObject json) {
                // Mark as disconnected unless the connection was closed on purpose
                if (STATUS != DiscordStatus.Closed) {
                    // Dropping the cached presence makes the next presence be sent again once the
                    // pipe reconnects.
                    STATUS = DiscordStatus.Disconnected;
                    currentPresence = null;
                    Constants.RPC_LOG.warn("[RPC] Discord IPC connection closed.");
                }
            }

            @Override
            public void onPacketReceived(IPCClient client, Packet packet) {
                try {
                    // The whole parse is wrapped because getAsJsonPrimitive and getAsJsonObject
                    // throw when a field has an unexpected JSON type.
                    JsonObject root = packet.getJson();

                    // Grab the activity name from SET_ACTIVITY responses
                    if (root.has("cmd") && "SET_ACTIVITY".equals(root.getAsJsonPrimitive("cmd").getAsString())) {
                        JsonObject data = root.getAsJsonObject("data");

                        if (data != null && data.has("name"))
                            CURRENT_TITLE = data.getAsJsonPrimitive("name").getAsString();
                    }
                } catch (Throwable ex) {
                    Constants.LOG.debugError(ex);
                }
            }

            // These callbacks are required by IPCListener but have no effect here.
            @Override public void onPacketSent(IPCClient client, Packet packet) {}
            @Override public void onActivityJoin(IPCClient ipcClient, String s) {}
            @Override public void onActivitySpectate(IPCClient ipcClient, String s) {}
            @Override public void onActivityJoinRequest(IPCClient ipcClient, String s, User user) {}
        };
    }

    /**
     * Reads the pipe's own status rather than STATUS, so it can be true before onReady has run.
     */
    public static boolean isConnected() {
        return ipcClient != null && ipcClient.getStatus() == PipeStatus.CONNECTED;
    }

    public static boolean isNotClosed() {
        return STATUS != DiscordStatus.Closed;
    }

    /**
     * Requires STATUS to be neither Disconnected nor Closed, which in practice means onReady has
     * fired.
     */
    public static boolean isAvailable() {
        return STATUS != DiscordStatus.Disconnected && isNotClosed();
    }

    /**
     * Runs once every TICK_INTERVAL ticks, so each counter below counts detect() calls, not game
     * ticks. For example, combatTicks = 20 keeps "Fighting" for about 20 seconds after the last
     * hit.
     */
    private static class AutoDetector {
        private int combatTicks = 0;
        private int miningTicks = 0;
        private int buildingTicks = 0;
        // Additional detection state
        private long lastActivityChange = System.currentTimeMillis();
        /**
         * Starts at the origin, so the first in-world check usually reports "Exploring" unless the
         * player stands within 2 blocks of it.
         */
        private BlockPos lastPos = BlockPos.ZERO;
        private String lastActivity = "";

        /**
         * Order matters: stats and world info are refreshed first using the previous activity,
         * then detectActivity() may refresh the state again if the activity changed. Any exception
         * skips the rest of this pass.
         */
        public void detect() {
            try {
                // If no player, check screens
                if (mc.player == null || mc.level == null) {
                    // Reset presence info
                    currentState = "HorizonUI v1.0.0";
                    worldName = "";
                    serverName = "";
                    largeImageKey = "horizonui";
                    largeImageText = "HorizonUI";
                    currentDimension = "";
                    lastActivityChange = System.currentTimeMillis();

                    // With no screen open, details keeps its last value. Otherwise the first
                    // matching screen type sets it, and unknown screens report "Idle".
                    switch (mc.gui.screen()) {
                        case null -> {
                            return; }
                        case TitleScreen ts -> details = "In Menu";
                        case OptionsScreen os -> details = "Configurating Minecraft";
                        case OptionsSubScreen oss -> details = "Configurating Minecraft";
                        case JoinMultiplayerScreen jms -> details = "Searching for servers";
                        case SelectWorldScreen sws -> details = "Selecting world";
                        case RealmsScreen rs -> details = "Searching realms server";
                        case Constants.ModScreenSupplier ms -> details = "Configurating Mods";
                        case ConfigScreen cs -> details = "Configurating HorizonUI";
                        default -> details = "Idle";
                    }
                    return;
                }

                // Run all the detection methods
                updatePlayerInfo();
                updateWorldInfo();
                updateDimension();

                // Set details line based on singleplayer or multiplayer
                details = worldName.equalsIgnoreCase("Multiplayer") ? "Playing on " + serverName : "Exploring " + currentDimension;
                detectActivity();
            } catch (Exception ignored) {}
        }

        /**
         * Uses lastActivity, so the state always begins with the activity from the previous pass;
         * detectActivity() calls this again when that prefix is out of date.
         */
        private void updatePlayerInfo() {
            Player player = mc.player;
            assert player != null;

            // Only show health/armor/level outside creative and spectator
            if ((Config.getInstance().getDiscordDisplayOptions().showHealth ||
                    Config.getInstance().getDiscordDisplayOptions().showArmor ||
                    Config.getInstance().getDiscordDisplayOptions().showLevel) &&
                    Objects.requireNonNull(mc.gameMode).getPlayerMode() != GameType.CREATIVE &&
                    mc.gameMode.getPlayerMode() != GameType.SPECTATOR) {
                // Health, armor and level are left out in creative and spectator, where the state
                // is just the activity.
                String newState = getStatsText(player);

                if (!currentState.equals(newState)) {
                    currentState = newState;
                }
            } else {
                if (!currentState.equals(lastActivity)) {
                    currentState = lastActivity;
                }
            }
        }

        /**
         * Example: lastActivity "Mining", health 18.5 of 20, armor 7 and level 0 give "Mining | ❤
         * 18/20 🛡 7". The int casts drop fractions, and zero armor or level is omitted.
         */
        private String getStatsText(Player player) {
            String statsText = lastActivity;

            // Append health
            if (Config.getInstance().getDiscordDisplayOptions().showHealth) {
                statsText += " | ❤ " + (int)player.getHealth() + "/" + (int)player.getMaxHealth();
            }

            // Append armor
            if (Config.getInstance().getDiscordDisplayOptions().showArmor) {
                int armor = player.getArmorValue();
                if (armor > 0) statsText += " 🛡 " + armor;
            }

            // Append level when player level is not 0
            if (Config.getInstance().getDiscordDisplayOptions().showLevel) {
                int level = player.experienceLevel;
                if (level > 0) statsText += " | Lv." + level;
            }

            return statsText;
        }

        /**
         * If the player is on neither a remote nor an integrated server, worldName and serverName
         * keep their previous values.
         */
        private void updateWorldInfo() {
            if (mc.getCurrentServer() != null) {
                ServerData server = mc.getCurrentServer();
                worldName = "Multiplayer";

                if (Config.getInstance().getDiscordPrivacySettings().showServerName) {
                    serverName = server.name;

                    // Append player amounts on the server if it is true
                    if (Config.getInstance().getDiscordPrivacySettings().showPlayerCount) {
                        int playerCount = Objects.requireNonNull(mc.getConnection()).getOnlinePlayers().size();

                        // Example: 5 online players append " (5 players)", while a count of 1
                        // appends nothing.
                        if (playerCount > 1) {
                            serverName += " (" + playerCount + " players)";
                        }
                    }
                } else {
                    serverName = "Private Server";
                }
            } else if (mc.getSingleplayerServer() != null) {
                // With the world name hidden, "Singleplayer" is shown instead of the saved level
                // name.
                worldName = Config.getInstance().getDiscordPrivacySettings().showWorldName ? mc.getSingleplayerServer().getWorldData().getLevelName() : "Singleplayer";
                serverName = "";
            }
        }

        /**
         * Matches on the dimension id's path by substring, with "nether" checked before "end". Any
         * other path falls back to the Overworld image.
         */
        private void updateDimension() {
            ClientLevel world = mc.level;
            assert world != null;

            Identifier dimId = world.dimension().identifier();
            String newDimension = "Overworld";
            String newImageKey = "overworld";

            if (dimId.getPath().contains("nether")) {
                newDimension = "The Nether";
                newImageKey = "nether";
            }
            else if (dimId.getPath().contains("end")) {
                newDimension = "The End";
                newImageKey = "the-end";
            }

            // The image fields change only on a dimension switch. Menus set currentDimension to
            // "", so rejoining any world sets them again.
            if (!currentDimension.equals(newDimension)) {
                currentDimension = newDimension;
                largeImageKey = newImageKey;
                largeImageText = "HorizonUI | " + newDimension;
            }
        }

        /**
         * The order of checks sets priority: combat, then sleeping, then open screens, then what
         * the held item does while swinging. Mining and building counters then override all of
         * these, and movement or AFK is checked only when the result is still "Idle".
         */
        private void detectActivity() {
            Player player = mc.player;
            assert player != null;

            // Default activity
            String activity = "Idle";

            // 1. Check combat
            if (player.getLastHurtByMob() != null || player.getLastHurtMob() != null) {
                // Being hurt by or hurting a mob refreshes the counter to 20; otherwise it drops
                // by one per pass until it reaches zero.
                combatTicks = 20;
            } else if (combatTicks > 0) {
                combatTicks--;
            }
            if (combatTicks > 0) {
                activity = "Fighting";
            }

            // 2. Check sleeping
            else if (player.isSleeping()) {
                activity = "Sleeping";
            }

            // 3. Stream screen changes
            else if (mc.gui.screen() != null) {
                activity = detectScreenActivity();
            }

            // 4. Stream player actions
            else if (player.swinging) {
                // Item names are matched by substring, and "pickaxe" is tested before "axe" so a
                // pickaxe counts as mining.
                String mainHand = player.getMainHandItem().getItem().toString().toLowerCase();

                if (mainHand.contains("pickaxe") || mainHand.contains("shovel")) {
                    miningTicks = 10;
                } else if (mainHand.contains("axe") && !mainHand.contains("pick")) {
                    activity = "Chopping Wood";
                } else if (mainHand.contains("sword")) {
                    // Swinging a sword only sets the counter, so "Fighting" shows from the next
                    // pass on.
                    combatTicks = 10;
                } else if (mainHand.contains("fishing")) {
                    activity = "Fishing";
                } else if (mainHand.contains("hoe") || mainHand.contains("seeds")) {
                    activity = "Farming";
                } else if (mainHand.contains("block")) {
                    buildingTicks = 10;
                }
            }

            // Prioritize statuses (prioritize when player does it continuously)
            if (miningTicks > 0) {
                activity = "Mining";
                miningTicks--;
            } else if (buildingTicks > 0) {
                activity = "Building";
                buildingTicks--;
            } else if (activity.equals("Idle")) {
                // Check movement for exploring
                BlockPos currentPos = player.blockPosition();
                // distSqr is squared, so 4 means 2 blocks in a straight line; a 3-block step gives
                // 9 and counts as moving. lastPos moves only when this branch fires.
                if (currentPos.distSqr(lastPos) > 4) { // Moved more than 2 blocks
                    activity = "Exploring";
                    lastPos = currentPos;
                } else if (Config.getInstance().getDiscordPrivacySettings().detectAfk &&
                        System.currentTimeMillis() - lastActivityChange > Config.getInstance().getDiscordPrivacySettings().afkTimeout) {
                    activity = "AFK";
                }
            }

            // Track when the activity changed. Going AFK is no activity, so it stays AFK until
            // the player does something else.
            if (!activity.equals(lastActivity)) {
                lastActivity = activity;
                // Not resetting the clock on "AFK" keeps the timeout elapsed, so the state stays
                // AFK on later passes.
                if (!activity.equals("AFK")) lastActivityChange = System.currentTimeMillis();
            }

            assert mc.gameMode != null;

            // Show activity in status (prioritize when creative)
            if (mc.gameMode.getPlayerMode() == GameType.CREATIVE ||
                    mc.gameMode.getPlayerMode() == GameType.SPECTATOR) {
                currentState = activity;
            }
            // Append activity to stats text when survival
            else if (!currentState.startsWith(activity)) {
                // This recomputes the stats line only when the state no longer begins with the new
                // activity; health changes under an unchanged activity are picked up by detect()'s
                // earlier call.
                updatePlayerInfo();
            }
        }

        private String detectScreenActivity() {
            assert mc.gui.screen() != null;
            // Uses the lowercase simple class name of the open screen, and the first substring
            // that matches wins. For example, "InventoryScreen" yields "Managing Inventory", and
            // any pause screen that matches nothing yields "Paused".
            String screenName = mc.gui.screen().getClass().getSimpleName().toLowerCase();

            if (screenName.contains("inventory")) return "Managing Inventory";
            if (screenName.contains("crafting") || screenName.contains("workbench")) return "Crafting";
            if (screenName.contains("enchant")) return "Enchanting";
            if (screenName.contains("brew")) return "Brewing";
            if (screenName.contains("furnace")) return "Smelting";
            if (screenName.contains("chest")) return "Looting";
            if (screenName.contains("merchant") || screenName.contains("trade")) return "Trading";
            if (screenName.contains("anvil")) return "Repairing";
            if (screenName.contains("beacon")) return "Configuring Beacon";
            if (screenName.contains("book")) return "Reading";
            if (mc.gui.screen().isPauseScreen()) return "Paused";

            return "Idle";
        }
    }
}
