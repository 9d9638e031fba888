/*
 * Plain data tree that Gson maps to and from horizonui.json, with a nested Statistics type saved
 * to its own file. Field initializers and the constructors of DiscordRpcConfig and AdvancedOptions
 * supply the defaults, so a freshly built instance is what the settings file is seeded with.
 * Config reads and writes these public fields directly. The only checks it adds are the null
 * repairs and clamps on its import path and the clamp in setDiscordUpdateInterval.
 */
package org.bridazo.horizonui.core.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigData {

  public int backgroundFrame = 20;
  public String background = "default";
  public boolean agreedToTerms = false;
  public boolean autoUpdater = false;
  public DiscordRpcConfig discordRpc = new DiscordRpcConfig();

  public static class DiscordRpcConfig {

    public boolean enabled = true;
    /**
     * Config clamps this to 1000..60000 when it is set or imported. A value read from the settings
     * file is not clamped.
     */
    public int updateInterval = 1000;
    public DisplayOptions display = new DisplayOptions();
    public PrivacySettings privacy = new PrivacySettings();
    public Map<String, String> customMessages = new HashMap<>();
    public Map<String, PresenceTemplate> templates = new HashMap<>();
    /**
     * When false, Config neither loads nor saves statistics, and import skips them.
     */
    public boolean trackStatistics = true;

    public AdvancedOptions advanced = new AdvancedOptions();

    public DiscordRpcConfig() {
      initializeDefaults();
    }

    /**
     * Gson assigns a freshly built map for any map present in the JSON, so the entries seeded here
     * are replaced, not merged, when the file lists that map.
     */
    public void initializeDefaults() {
      // Keys read back through Config.getCustomMessage.
      customMessages.put("menu", "Browsing menus");
      customMessages.put("loading", "Loading world...");
      customMessages.put("paused", "Game paused");

      PresenceTemplate casual = new PresenceTemplate("Casual");
      casual.details = "Playing Minecraft";
      casual.state = "Having fun";
      casual.showStats = false;
      casual.showLocation = false;
      // Template keys are lowercase to match the lowercased lookup in Config; the name field keeps
      // the capitalised form.
      templates.put("casual", casual);

      PresenceTemplate detailed = new PresenceTemplate("Detailed");
      detailed.details = "{gamemode} in {dimension}";
      detailed.state = "{activity} | {stats}";
      detailed.showStats = true;
      detailed.showLocation = true;
      templates.put("detailed", detailed);

      PresenceTemplate streaming = new PresenceTemplate("Streaming");
      streaming.details = "\ud83d\udd34 Live on Twitch";
      streaming.state = "{gamemode} - {dimension}";
      streaming.showStats = false;
      streaming.showLocation = false;
      templates.put("streaming", streaming);
    }
  }

  public static class DisplayOptions {
    public boolean showHealth = true;
    public boolean showArmor = true;
    public boolean showLevel = true;
    public boolean showTime = true;
    public boolean showBiome = true;
    public boolean showDimension = true;
    public boolean showParty = true;
    public boolean showHead = true;
    public boolean dynamicImages = true;
    public boolean useTemplates = false;
    /**
     * Names a key seeded in templates. Config.applyTemplate overwrites it with the lowercased name
     * it applied.
     */
    public String activeTemplate = "detailed";
    public TimeFormat timeFormat = TimeFormat.ELAPSED;

    public enum TimeFormat {
      ELAPSED, REMAINING, NONE
    }
  }

  public static class PrivacySettings {
    public boolean showCoordinates = false;
    public boolean showServerIp = false;
    public boolean showServerName = true;
    public boolean showPlayerCount = false;
    public boolean showWorldName = true;
    public boolean obfuscateInHardcore = true;
    public boolean hideWhileAfk = false;
    public boolean autoDetectActivity = true;
    public boolean detectAfk = true;
    /**
     * Stored unclamped by Config.setAutoDetectionInterval.
     */
    public int autoDetection = 1000;
    public int afkTimeout = 300000;
    public int coordinatePrecision = 2;
  }

  public static class AdvancedOptions {
    public boolean autoReconnect = true;
    public int maxReconnectAttempts = 5;
    public int reconnectDelay = 5000;
    public boolean debugMode = false;
    public boolean verboseMode = false;
    public boolean useButtons = true;
    public String joinButtonText = "Join Server";
    public String spectateButtonText = "Spectate";
    /**
     * Seeded in the constructor, from FIGHTING at 10 down to AFK at 0.
     */
    public Map<String, Integer> activityPriorities = new HashMap<>();

    public AdvancedOptions() {
      activityPriorities.put("FIGHTING", 10);
      activityPriorities.put("MINING", 5);
      activityPriorities.put("BUILDING", 4);
      activityPriorities.put("EXPLORING", 3);
      activityPriorities.put("CRAFTING", 2);
      activityPriorities.put("IDLE", 1);
      activityPriorities.put("AFK", 0);
    }
  }

  /**
   * applyTemplate copies showStats into DisplayOptions.showHealth and showLocation into
   * PrivacySettings.showCoordinates. The shown code never sets the two image keys.
   */
  public static class PresenceTemplate {
    public String name;
    public String details;
    public String state;
    public String largeImageKey;
    public String smallImageKey;
    public boolean showStats;
    public boolean showLocation;

    public PresenceTemplate(String name) {
      this.name = name;
    }
  }

  /**
   * Starts empty for each Config instance. It is replaced as a whole when the statistics file or
   * an import is read.
   */
  public static class Statistics {
    public long totalPlayTime = 0;
    public Map<String, Long> dimensionTime = new HashMap<>();
    public Map<String, Long> activityTime = new HashMap<>();
    public long totalMobsKilled = 0;
    public long totalBlocksPlaced = 0;
    public long totalDistanceTraveled = 0;
    public Map<String, Integer> serverPlayCount = new HashMap<>();
  }
}
