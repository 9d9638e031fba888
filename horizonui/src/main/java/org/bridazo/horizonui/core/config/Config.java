/*
 * Holds the mod's settings and Discord presence statistics in one lazily created instance, stored
 * as pretty-printed JSON in two files under Constants.configDir. getInstance builds the object,
 * whose constructor reads the settings file, and then calls load, which reads it again, loads
 * statistics and rewrites the settings file. Every setter changes the in-memory ConfigData and
 * then calls save, which rewrites the whole settings file on the calling thread. Statistics are
 * read and written asynchronously through CompletableFuture.runAsync. Export bundles both objects
 * into one JSON file, and import reads them back, settings before statistics.
 */
package org.bridazo.horizonui.core.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;

import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.background.BackgroundBuilder;

public class Config {
  private static final String CONFIG_FILE_NAME = "horizonui.json";
  private static final String STATS_FILE_NAME = "discord_rpc_stats.json";
  /**
   * Stays null until the first getInstance call; every later call returns the same object.
   */
  private static Config instance;
  /**
   * One pretty-printing Gson serves the settings file, the statistics file and export/import.
   */
  private static final Gson gson = new GsonBuilder()
      .setPrettyPrinting()
      .create();

  /**
   * Load and import replace this object as a whole, so a nested object fetched earlier through a
   * getter still refers to the old data.
   */
  private ConfigData data;
  private ConfigData.Statistics statistics;

  private Config() {
    // These defaults stay in place when the file is missing or unreadable, and createDefaultConfig
    // writes them out as the seed file.
    this.data = new ConfigData();
    this.statistics = new ConfigData.Statistics();
    loadConfig();
  }

  public static Config getInstance() {
    if (instance == null) {
      instance = new Config();
      instance.load();
    }
    return instance;
  }

  /**
   * A missing directory is created and a missing file is seeded with the in-memory defaults, so
   * the read below always has a file. On any read or parse failure the current data stays, the
   * error is logged and false is returned.
   */
  private boolean loadConfig() {
    File configDir = new File(Constants.configDir);
    if (!configDir.exists()) {
      configDir.mkdirs();
    }

    File configFile = new File(configDir, CONFIG_FILE_NAME);

    if (!configFile.exists()) {
      createDefaultConfig(configFile);
    }

    try (Reader reader = new FileReader(configFile)) {
      // Gson returns null for an empty file. Fields absent from the JSON keep the values set by
      // ConfigData's initializers.
      ConfigData loaded = gson.fromJson(reader, ConfigData.class);
      if (loaded != null) {
        this.data = loaded;
      }
      // Also reached when the file parsed to null: the read counts as successful and the defaults
      // stay.
      return true;
    } catch (Throwable e) {
      Constants.LOG.printStackTrace(e, true, "HorizonUI Error:", "Config", System.out);
      return false;
    }
  }

  private void createDefaultConfig(File configFile) {
    try {
      saveToFile(configFile);
    } catch (Throwable e) {
      Constants.LOG.printStackTrace(e, true, "HorizonUI Error:", "Config", System.out);
    }

  }

  /**
   * Importing is the only path shown that calls this. It replaces null nested objects and maps so
   * the getters below never dereference null, then clamps the two numeric settings.
   */
  private void validateConfig() {
    if (data.discordRpc.display == null) {
      data.discordRpc.display = new ConfigData.DisplayOptions();
    }
    if (data.discordRpc.privacy == null) {
      data.discordRpc.privacy = new ConfigData.PrivacySettings();
    }
    if (data.discordRpc.advanced == null) {
      data.discordRpc.advanced = new ConfigData.AdvancedOptions();
    }
    if (data.discordRpc.customMessages == null) {
      data.discordRpc.customMessages = new HashMap<>();
    }
    if (data.discordRpc.templates == null) {
      data.discordRpc.templates = new HashMap<>();
    }

    // Clamps to 1000..60000, so 250 becomes 1000 and 90000 becomes 60000.
    data.discordRpc.updateInterval = Math.max(1000, Math.min(60000, data.discordRpc.updateInterval));

    // Clamps to 0..3, so a precision of 5 becomes 3 and -1 becomes 0.
    data.discordRpc.privacy.coordinatePrecision =
        Math.max(0, Math.min(3, data.discordRpc.privacy.coordinatePrecision));
  }

  /**
   * Order matters: settings first, because trackStatistics decides whether statistics load; join
   * blocks until that finishes; the final save rewrites a file that was read in the current format,
   * and leaves one that could not be read as it is.
   */
  public void load() {
    boolean read = loadConfig();
    loadStatistics().join();
    if (read) save();
  }

  public void save() {
    File configDir = new File(Constants.configDir);
    File configFile = new File(configDir, CONFIG_FILE_NAME);

    try {
      saveToFile(configFile);
    } catch (Throwable e) {
      Constants.LOG.printStackTrace(e, true, "HorizonUI Error:", "Config", System.out);
    }

  }

  /**
   * FileWriter truncates the file when it opens. IOException goes to the caller, which logs it.
   */
  private void saveToFile(File file) throws IOException {
    try (Writer writer = new FileWriter(file)) {
      gson.toJson(data, writer);
    }
  }

  public int getBackgroundFrame() {
    return data.backgroundFrame;
  }

  public void setBackgroundFrame(int frame) {
    data.backgroundFrame = frame;
    save();
  }

  public String getBackground() {
    return data.background;
  }

  public void setBackground(String bg) {
    data.background = bg;
    save();
    // The name is saved before it is handed to BackgroundBuilder, so a failure there does not undo
    // the stored value.
    BackgroundBuilder.selectBackground(bg);
  }

  public boolean hasAgreed() {
    return data.agreedToTerms;
  }

  public void setAgreed() {
    data.agreedToTerms = true;
    save();
  }

  public boolean getAutoUpdater() {
    return this.data.autoUpdater;
  }

  public void setAutoUpdater(boolean autoUpdater) {
    this.data.autoUpdater = autoUpdater;
    save();
  }

  /**
   * Returns the live object, so edits made through it are written only when a later save runs.
   */
  public ConfigData.DiscordRpcConfig getDiscordRpcConfig() {
    return data.discordRpc;
  }

  public boolean isDiscordRpcEnabled() {
    return data.discordRpc.enabled;
  }

  public void setDiscordRpcEnabled(boolean enabled) {
    data.discordRpc.enabled = enabled;
    save();
  }

  public int getDiscordUpdateInterval() {
    return data.discordRpc.updateInterval;
  }

  public int getAutoDetectionInterval() {
    return data.discordRpc.privacy.autoDetection;
  }

  /**
   * Stored as given, without the clamping that the update interval gets.
   */
  public void setAutoDetectionInterval(int interval) {
    data.discordRpc.privacy.autoDetection = interval;
    this.save();
  }

  public void setDiscordUpdateInterval(int interval) {
    // Applies the same 1000..60000 clamp as validateConfig.
    data.discordRpc.updateInterval = Math.max(1000, Math.min(60000, interval));
    save();
  }

  public ConfigData.DisplayOptions getDiscordDisplayOptions() {
    return data.discordRpc.display;
  }

  public ConfigData.PrivacySettings getDiscordPrivacySettings() {
    return data.discordRpc.privacy;
  }

  public ConfigData.AdvancedOptions getDiscordAdvancedOptions() {
    return data.discordRpc.advanced;
  }

  /**
   * The name is lowercased, as createTemplate stores its key, so a template is found by the name
   * it was created with. An unknown name changes nothing and does not save.
   */
  public void applyTemplate(String templateName) {
    ConfigData.PresenceTemplate template = data.discordRpc.templates.get(templateName.toLowerCase());
    if (template != null) {
      data.discordRpc.display.activeTemplate = templateName.toLowerCase();
      data.discordRpc.display.showHealth = template.showStats;
      data.discordRpc.privacy.showCoordinates = template.showLocation;
      save();
    }
  }

  /**
   * Copies the current showHealth and showCoordinates into the template. The map key is the
   * lowercased name and the template keeps the original case, so "Raid" is stored under "raid" and
   * replaces any "RAID" created before.
   */
  public void createTemplate(String name, String details, String state) {
    ConfigData.PresenceTemplate template = new ConfigData.PresenceTemplate(name);
    template.details = details;
    template.state = state;
    template.showStats = data.discordRpc.display.showHealth;
    template.showLocation = data.discordRpc.privacy.showCoordinates;

    data.discordRpc.templates.put(name.toLowerCase(), template);
    save();
  }

  public void removeTemplate(String name) {
    data.discordRpc.templates.remove(name.toLowerCase());
    save();
  }

  /**
   * trackStatistics is checked when the task runs, not when it is submitted. If tracking is off,
   * or no statistics file exists, the current statistics object stays.
   */
  public CompletableFuture<Void> loadStatistics() {
    return CompletableFuture.runAsync(() -> {
      if (!data.discordRpc.trackStatistics)
        return;

      try {
        File configDir = new File(Constants.configDir);
        File statsFile = new File(configDir, STATS_FILE_NAME);

        if (statsFile.exists()) {
          try (Reader reader = new FileReader(statsFile)) {
            ConfigData.Statistics loaded =
                gson.fromJson(reader, ConfigData.Statistics.class);
            if (loaded != null) {
              this.statistics = loaded;
            }
          }
        }
      } catch (Exception e) {
        Constants.LOG.printStackTrace(e, true, "HorizonUI Error:", "Statistics", System.out);
      }
    });
  }

  /**
   * Callers that do not join carry on before the write finishes. importConfig joins so that the
   * file is written before it returns.
   */
  public CompletableFuture<Void> saveStatistics() {
    return CompletableFuture.runAsync(() -> {
      if (!data.discordRpc.trackStatistics)
        return;

      try {
        File configDir = new File(Constants.configDir);
        File statsFile = new File(configDir, STATS_FILE_NAME);

        try (Writer writer = new FileWriter(statsFile)) {
          gson.toJson(statistics, writer);
        }
      } catch (Exception e) {
        Constants.LOG.printStackTrace(e, true, "HorizonUI Error:", "Statistics", System.out);
      }
    });
  }

  public ConfigData.Statistics getStatistics() {
    return statistics;
  }

  /**
   * Truncates the coordinate to a multiple of 10^precision. With precision 2 the factor is 100, so
   * 1234 becomes "~1200". A precision of 0 returns the exact value without the tilde.
   */
  public String obfuscateCoordinate(int coord) {
    int precision = data.discordRpc.privacy.coordinatePrecision;
    if (precision == 0) {
      return String.valueOf(coord);
    }

    int factor = (int) Math.pow(10, precision);
    // Integer division truncates toward zero, so -1234 becomes -1200 rather than -1300.
    int rounded = (coord / factor) * factor;
    return "~" + rounded;
  }

  public boolean shouldHidePresence() {
    return data.discordRpc.privacy.hideWhileAfk;
  }

  /**
   * Writes an object with config, statistics, version and exportDate; exportDate holds epoch
   * milliseconds. importConfig reads only config and statistics.
   */
  public void exportConfig(File file) throws IOException {
    JsonObject export = new JsonObject();
    export.add("config", gson.toJsonTree(data));
    export.add("statistics", gson.toJsonTree(statistics));
    export.addProperty("version", "1.0");
    export.addProperty("exportDate", System.currentTimeMillis());

    try (FileWriter writer = new FileWriter(file)) {
      gson.toJson(export, writer);
    }
  }

  public void importConfig(File file) throws IOException {
    try (FileReader reader = new FileReader(file)) {
      // getAsJsonObject throws IllegalStateException when the top-level JSON is not an object.
      JsonObject imported = JsonParser.parseReader(reader).getAsJsonObject();

      if (imported.has("config")) {
        ConfigData imported_config =
            gson.fromJson(imported.get("config"), ConfigData.class);
        if (imported_config != null) {
          this.data = imported_config;
          validateConfig();
          save();
        }
      }

      // The check runs after data may have been replaced, so the imported trackStatistics setting
      // decides whether imported statistics are applied.
      if (imported.has("statistics") && data.discordRpc.trackStatistics) {
        ConfigData.Statistics imported_stats =
            gson.fromJson(imported.get("statistics"), ConfigData.Statistics.class);
        if (imported_stats != null) {
          this.statistics = imported_stats;
          saveStatistics().join();
        }
      }
    }
  }

  public void setCustomMessage(String key, String message) {
    data.discordRpc.customMessages.put(key, message);
    save();
  }

  public String getCustomMessage(String key) {
    // An absent key yields an empty string.
    return data.discordRpc.customMessages.getOrDefault(key, "");
  }

  public void removeCustomMessage(String key) {
    data.discordRpc.customMessages.remove(key);
    save();
  }

  public boolean getAutoDetectActivity() {
    return data.discordRpc.privacy.autoDetectActivity;
  }

  public void setAutoDetectActivity(boolean enabled) {
    data.discordRpc.privacy.autoDetectActivity = enabled;
    save();
  }
}
