/*
 * Turns the words typed after the rpc subcommand into reads and writes of the Discord Rich
 * Presence settings kept by the shared Config instance, and answers in chat. execute lowercases
 * the first word, removes it, and passes the remaining words to one handler. With no value, most
 * handlers show the current setting. With a value, they parse and check it, write it into the
 * options object from Config, and on most paths call save. Every reply goes through sendMessage,
 * which needs a local player. getTabCompletions walks the same word tree to offer suggestions.
 */
package org.bridazo.horizonui.core.commands;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.bridazo.horizonui.core.config.Config;
import org.bridazo.horizonui.core.config.ConfigData;
import org.bridazo.horizonui.utils.McCompat;

/**
 * Every member is static and the only field is the config reference, so the class is used without
 * an instance and keeps no state of its own between commands.
 */
public class RpcCommand {
    /**
     * Fetched once when the class loads, so every handler below reads and writes through this one
     * Config reference.
     */
    private static final Config config = Config.getInstance();
    
    /**
     * args[0] names the subcommand and is matched without regard to case. An empty array prints
     * the help list instead of failing.
     */
    public static void execute(String[] args) {
        if (args.length == 0) {
            showHelp();
            return;
        }
        
        // Only the subcommand name is lowercased here. Handlers get the remaining words unchanged
        // and lowercase their own option names where they need to.
        String subCommand = args[0].toLowerCase();
        // Removes the subcommand so each handler sees its own arguments from index 0. For example,
        // display health off gives the handler ["health", "off"]. A bare subcommand gives an empty
        // array, which is what sends handlers into their show-current-value path.
        String[] subArgs = Arrays.copyOfRange(args, 1, args.length);
        
        switch (subCommand) {
            case "enable":
                handleEnable(subArgs);
                break;
            case "interval":
                handleInterval(subArgs);
                break;
            case "display":
                handleDisplay(subArgs);
                break;
            case "privacy":
                handlePrivacy(subArgs);
                break;
            case "template":
                handleTemplate(subArgs);
                break;
            case "message":
                handleMessage(subArgs);
                break;
            case "advanced":
                handleAdvanced(subArgs);
                break;
            case "status":
                showStatus();
                break;
            case "reload":
                handleReload();
                break;
            case "export":
                handleExport(subArgs);
                break;
            case "import":
                handleImport(subArgs);
                break;
            case "reset":
                handleReset(subArgs);
                break;
            // An unknown name is reported in red and then the full help list is printed, so the
            // user sees every valid word.
            default:
                sendMessage("§cUnknown subcommand: " + subCommand, true);
                showHelp();
                break;
        }
    }
    
    /**
     * With no value, reports the current flag. Otherwise any word parseBoolean does not accept,
     * such as maybe, switches RPC off. Persisting the change is left to setDiscordRpcEnabled,
     * since no save call is made here.
     */
    private static void handleEnable(String[] args) {
        if (args.length == 0) {
            boolean current = config.isDiscordRpcEnabled();
            sendMessage("§6Discord RPC is currently: " + (current ? "§aEnabled" : "§cDisabled"));
            return;
        }
        
        boolean enable = parseBoolean(args[0]);
        config.setDiscordRpcEnabled(enable);
        sendMessage("§6Discord RPC " + (enable ? "§aenabled" : "§cdisabled"));
    }
    
    /**
     * With no value, reports the current interval in milliseconds. Otherwise parses, checks the
     * range and passes a valid value to setDiscordUpdateInterval.
     */
    private static void handleInterval(String[] args) {
        if (args.length == 0) {
            int current = config.getDiscordUpdateInterval();
            sendMessage("§6Update interval: §b" + current + "ms");
            return;
        }
        
        try {
            int interval = Integer.parseInt(args[0]);
            // Both bounds are inclusive: 1000 and 60000 are accepted, while 999 or 60001 are
            // refused and the stored interval stays as it was.
            if (interval < 1000 || interval > 60000) {
                sendMessage("§cInterval must be between 1000ms and 60000ms", true);
                return;
            }
            config.setDiscordUpdateInterval(interval);
            sendMessage("§6Update interval set to: §b" + interval + "ms");
        } catch (NumberFormatException e) {
            sendMessage("§cInvalid number: " + args[0], true);
        }
    }
    
    /**
     * Accepts three forms. No words lists the whole display section. One word shows that single
     * option. Two words set it, where the second word is a flag value or, for timeformat, a
     * constant name.
     */
    private static void handleDisplay(String[] args) {
        if (args.length == 0) {
            showDisplayStatus();
            return;
        }
        
        String option = args[0].toLowerCase();
        // Fetched before the length checks so the single-option read and the write path share it.
        // Writes change this object's fields in place, and the save after the switch stores them.
        ConfigData.DisplayOptions display = config.getDiscordDisplayOptions();
        
        if (args.length == 1) {
            showDisplayOption(option, display);
            return;
        }
        
        // Parsed up front for the flag options. For timeformat this value goes unused and args[1]
        // is read as an enum name instead.
        boolean value = parseBoolean(args[1]);
        
        switch (option) {
            case "health":
                display.showHealth = value;
                break;
            case "armor":
                display.showArmor = value;
                break;
            case "level":
                display.showLevel = value;
                break;
            case "time":
                display.showTime = value;
                break;
            case "biome":
                display.showBiome = value;
                break;
            case "dimension":
                display.showDimension = value;
                break;
            case "party":
                display.showParty = value;
                break;
            case "head":
                display.showHead = value;
                break;
            case "dynamic":
                display.dynamicImages = value;
                break;
            case "templates":
                display.useTemplates = value;
                break;
            // valueOf needs the exact constant name, so the input is upper-cased first: elapsed
            // becomes ELAPSED. This branch saves and returns by itself, which skips the
            // Enabled/Disabled reply after the switch that only fits flags.
            case "timeformat":
                try {
                    ConfigData.DisplayOptions.TimeFormat format = 
                        ConfigData.DisplayOptions.TimeFormat.valueOf(args[1].toUpperCase());
                    display.timeFormat = format;
                    sendMessage("§6Time format set to: §b" + format.name());
                    config.save();
                    return;
                } catch (IllegalArgumentException e) {
                    sendMessage("§cValid time formats: ELAPSED, REMAINING, NONE", true);
                    return;
                }
            // Unknown options return before the save below, so a mistyped option name writes
            // nothing and the valid names are shown.
            default:
                sendMessage("§cUnknown display option: " + option, true);
                sendMessage("§6Available options: health, armor, level, time, biome, dimension, party, head, dynamic, templates, timeformat");
                return;
        }
        
        // Reached only by the flag cases. The reply echoes the lowercased option name and the
        // parsed value.
        config.save();
        sendMessage("§6Display option §b" + option + " §6set to: " + (value ? "§aEnabled" : "§cDisabled"));
    }
    
    /**
     * Follows the same three forms as handleDisplay: no words, one word to read, two words to set.
     * Here each case sends its own confirmation, and a shared save runs after the switch.
     */
    private static void handlePrivacy(String[] args) {
        if (args.length == 0) {
            showPrivacyStatus();
            return;
        }
        
        String option = args[0].toLowerCase();
        ConfigData.PrivacySettings privacy = config.getDiscordPrivacySettings();
        
        if (args.length == 1) {
            showPrivacyOption(option, privacy);
            return;
        }
        
        // Every flag case goes through parseBoolean, so any unrecognised word turns that privacy
        // option off rather than being rejected.
        switch (option) {
            case "coordinates":
                boolean coords = parseBoolean(args[1]);
                privacy.showCoordinates = coords;
                sendMessage("§6Coordinates " + (coords ? "§aenabled" : "§cdisabled"));
                break;
            case "serverip":
                boolean ip = parseBoolean(args[1]);
                privacy.showServerIp = ip;
                sendMessage("§6Server IP " + (ip ? "§aenabled" : "§cdisabled"));
                break;
            case "servername":
                boolean name = parseBoolean(args[1]);
                privacy.showServerName = name;
                sendMessage("§6Server name " + (name ? "§aenabled" : "§cdisabled"));
                break;
            case "playercount":
                boolean count = parseBoolean(args[1]);
                privacy.showPlayerCount = count;
                sendMessage("§6Player count " + (count ? "§aenabled" : "§cdisabled"));
                break;
            case "worldname":
                boolean world = parseBoolean(args[1]);
                privacy.showWorldName = world;
                sendMessage("§6World name " + (world ? "§aenabled" : "§cdisabled"));
                break;
            case "hideafk":
                boolean hideAfk = parseBoolean(args[1]);
                privacy.hideWhileAfk = hideAfk;
                sendMessage("§6Hide while AFK " + (hideAfk ? "§aenabled" : "§cdisabled"));
                break;
            case "autodetect":
                boolean autoDetect = parseBoolean(args[1]);
                privacy.autoDetectActivity = autoDetect;
                sendMessage("§6Auto detect activity " + (autoDetect ? "§aenabled" : "§cdisabled"));
                break;
            case "detectafk":
                boolean detectAfk = parseBoolean(args[1]);
                privacy.detectAfk = detectAfk;
                sendMessage("§6Detect AFK " + (detectAfk ? "§aenabled" : "§cdisabled"));
                break;
            // Accepts 0 through 3 inclusive and stores the number as given. A value such as 4 or
            // -1 is refused and returns before the save.
            case "precision":
                try {
                    int precision = Integer.parseInt(args[1]);
                    if (precision < 0 || precision > 3) {
                        sendMessage("§cPrecision must be between 0 and 3", true);
                        return;
                    }
                    privacy.coordinatePrecision = precision;
                    sendMessage("§6Coordinate precision set to: §b" + precision);
                } catch (NumberFormatException e) {
                    sendMessage("§cInvalid number: " + args[1], true);
                    return;
                }
                break;
            // Typed in seconds but stored in milliseconds: 30 becomes 30000. The confirmation
            // divides by 1000 so it echoes 30 back.
            case "afktimeout":
                try {
                    int timeout = Integer.parseInt(args[1]) * 1000;
                    privacy.afkTimeout = timeout;
                    sendMessage("§6AFK timeout set to: §b" + (timeout / 1000) + " seconds");
                } catch (NumberFormatException e) {
                    sendMessage("§cInvalid number: " + args[1], true);
                    return;
                }
                break;
            default:
                sendMessage("§cUnknown privacy option: " + option, true);
                sendMessage("§6Available options: coordinates, serverip, servername, playercount, worldname, hideafk, autodetect, detectafk, precision, afktimeout");
                return;
        }
        
        // Reached only after a valid change. Unknown options and parse errors return earlier and
        // leave the saved settings untouched.
        config.save();
    }
    
    /**
     * No word and list both print the templates. apply and remove lowercase the name before
     * handing it to Config, while create passes the name exactly as typed.
     */
    private static void handleTemplate(String[] args) {
        if (args.length == 0) {
            showTemplates();
            return;
        }
        
        String action = args[0].toLowerCase();
        
        switch (action) {
            case "list":
                showTemplates();
                break;
            case "apply":
                if (args.length < 2) {
                    sendMessage("§cUsage: /horizonui rpc template apply <name>", true);
                    return;
                }
                // Config receives the lowercased name, while the reply echoes the name as the user
                // typed it.
                config.applyTemplate(args[1].toLowerCase());
                sendMessage("§6Applied template: §b" + args[1]);
                break;
            case "create":
                // Needs the action, a name, at least one details word and a state word, which
                // makes four words at minimum.
                if (args.length < 4) {
                    sendMessage("§cUsage: /horizonui rpc template create <name> <details> <state>", true);
                    return;
                }
                String name = args[1];
                // Every word between the name and the last word becomes the details, and only the
                // last word is the state. For create pvp In the arena Solo, details is "In the
                // arena" and state is "Solo". With exactly four words the details are a single
                // word, and a state of several words cannot be given.
                String details = String.join(" ", Arrays.copyOfRange(args, 2, args.length - 1));
                String state = args[args.length - 1];
                
                config.createTemplate(name, details, state);
                sendMessage("§6Created template: §b" + name);
                break;
            case "remove":
                if (args.length < 2) {
                    sendMessage("§cUsage: /horizonui rpc template remove <name>", true);
                    return;
                }
                config.removeTemplate(args[1].toLowerCase());
                sendMessage("§6Removed template: §b" + args[1]);
                break;
            default:
                sendMessage("§cUnknown template action: " + action, true);
                sendMessage("§6Available actions: list, apply, create, remove");
                break;
        }
    }
    
    /**
     * Works like handleTemplate, with list as the default action. Keys are passed to Config
     * exactly as typed, with no lowercasing.
     */
    private static void handleMessage(String[] args) {
        if (args.length == 0) {
            showCustomMessages();
            return;
        }
        
        String action = args[0].toLowerCase();
        
        switch (action) {
            case "list":
                showCustomMessages();
                break;
            case "set":
                if (args.length < 3) {
                    sendMessage("§cUsage: /horizonui rpc message set <key> <message>", true);
                    return;
                }
                String key = args[1];
                // Joins every word after the key so the message may contain spaces: set join Hello
                // there stores "Hello there" under key join.
                String message = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
                config.setCustomMessage(key, message);
                sendMessage("§6Set custom message for §b" + key + "§6: §f" + message);
                break;
            case "remove":
                if (args.length < 2) {
                    sendMessage("§cUsage: /horizonui rpc message remove <key>", true);
                    return;
                }
                config.removeCustomMessage(args[1]);
                sendMessage("§6Removed custom message: §b" + args[1]);
                break;
            case "get":
                if (args.length < 2) {
                    sendMessage("§cUsage: /horizonui rpc message get <key>", true);
                    return;
                }
                String msg = config.getCustomMessage(args[1]);
                // An empty string returned by getCustomMessage is shown as (not set) instead of a
                // blank.
                sendMessage("§6Message for §b" + args[1] + "§6: §f" + (msg.isEmpty() ? "§c(not set)" : msg));
                break;
            default:
                sendMessage("§cUnknown message action: " + action, true);
                sendMessage("§6Available actions: list, set, remove, get");
                break;
        }
    }
    
    /**
     * Uses the same no-word, one-word and two-word forms as the display and privacy handlers. It
     * adds two text options that take every remaining word.
     */
    private static void handleAdvanced(String[] args) {
        if (args.length == 0) {
            showAdvancedStatus();
            return;
        }
        
        String option = args[0].toLowerCase();
        ConfigData.AdvancedOptions advanced = config.getDiscordAdvancedOptions();
        
        if (args.length == 1) {
            showAdvancedOption(option, advanced);
            return;
        }
        
        switch (option) {
            case "autoreconnect":
                boolean reconnect = parseBoolean(args[1]);
                advanced.autoReconnect = reconnect;
                sendMessage("§6Auto reconnect " + (reconnect ? "§aenabled" : "§cdisabled"));
                break;
            // Unlike the update interval, these numbers are stored without a range check. Only
            // non-numeric input is refused, and that path returns before saving.
            case "maxreconnect":
                try {
                    int max = Integer.parseInt(args[1]);
                    advanced.maxReconnectAttempts = max;
                    sendMessage("§6Max reconnect attempts set to: §b" + max);
                } catch (NumberFormatException e) {
                    sendMessage("§cInvalid number: " + args[1], true);
                    return;
                }
                break;
            case "reconnectdelay":
                try {
                    int delay = Integer.parseInt(args[1]);
                    advanced.reconnectDelay = delay;
                    sendMessage("§6Reconnect delay set to: §b" + delay + "ms");
                } catch (NumberFormatException e) {
                    sendMessage("§cInvalid number: " + args[1], true);
                    return;
                }
                break;
            case "debug":
                boolean debug = parseBoolean(args[1]);
                advanced.debugMode = debug;
                sendMessage("§6Debug mode " + (debug ? "§aenabled" : "§cdisabled"));
                break;
            case "verbose":
                boolean verbose = parseBoolean(args[1]);
                advanced.verboseMode = verbose;
                sendMessage("§6Verbose mode " + (verbose ? "§aenabled" : "§cdisabled"));
                break;
            case "buttons":
                boolean buttons = parseBoolean(args[1]);
                advanced.useButtons = buttons;
                sendMessage("§6Buttons " + (buttons ? "§aenabled" : "§cdisabled"));
                break;
            // Joins every word after the option name, so button text may contain spaces. At least
            // one word is always present, because the one-word form already returned above.
            case "jointext":
                String joinText = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                advanced.joinButtonText = joinText;
                sendMessage("§6Join button text set to: §f" + joinText);
                break;
            case "spectatetext":
                String spectateText = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                advanced.spectateButtonText = spectateText;
                sendMessage("§6Spectate button text set to: §f" + spectateText);
                break;
            default:
                sendMessage("§cUnknown advanced option: " + option, true);
                sendMessage("§6Available options: autoreconnect, maxreconnect, reconnectdelay, debug, verbose, buttons, jointext, spectatetext");
                return;
        }
        
        // Shared save for every valid change in this section. Unknown options and parse errors
        // returned before reaching it.
        config.save();
    }
    
    /**
     * Prints only a summary: a few fields from each section. Running a section command with no
     * value lists every field of that section instead.
     */
    private static void showStatus() {
        sendMessage("§6=== HorizonUI Discord RPC Status ===");
        sendMessage("§6Enabled: " + (config.isDiscordRpcEnabled() ? "§aYes" : "§cNo"));
        sendMessage("§6Update Interval: §b" + config.getDiscordUpdateInterval() + "ms");
        
        ConfigData.DisplayOptions display = config.getDiscordDisplayOptions();
        sendMessage("§6Active Template: §b" + display.activeTemplate);
        sendMessage("§6Time Format: §b" + display.timeFormat.name());
        
        ConfigData.PrivacySettings privacy = config.getDiscordPrivacySettings();
        sendMessage("§6Coordinates: " + (privacy.showCoordinates ? "§aShown" : "§cHidden"));
        sendMessage("§6Auto Detect: " + (privacy.autoDetectActivity ? "§aEnabled" : "§cDisabled"));
        
        ConfigData.AdvancedOptions advanced = config.getDiscordAdvancedOptions();
        sendMessage("§6Debug Mode: " + (advanced.debugMode ? "§aEnabled" : "§cDisabled"));
        sendMessage("§6Verbose Mode: " + (advanced.verboseMode ? "§aEnabled" : "§cDisabled"));
    }
    
    /**
     * Calls config.load() and then confirms. No result is checked, so the reply is sent whenever
     * load returns normally.
     */
    private static void handleReload() {
        config.load();
        sendMessage("§6Configuration reloaded!");
    }
    
    /**
     * The single argument is a base file name, and the export path is built from it.
     */
    private static void handleExport(String[] args) {
        if (args.length == 0) {
            sendMessage("§cUsage: /horizonui rpc export <filename>", true);
            return;
        }
        
        try {
            // .json is appended and the path is relative, so java.io.File resolves it against the
            // process working directory: backup becomes backup.json there. The full resolved path
            // is echoed back, and a name already ending in .json gets the extension twice.
            File file = new File(args[0] + ".json");
            config.exportConfig(file);
            sendMessage("§6Configuration exported to: §b" + file.getAbsolutePath());
        } catch (Exception e) {
            sendMessage("§cFailed to export configuration: " + e.getMessage(), true);
        }
    }
    
    private static void handleImport(String[] args) {
        if (args.length == 0) {
            sendMessage("§cUsage: /horizonui rpc import <filename>", true);
            return;
        }
        
        try {
            File file = new File(args[0] + ".json");
            // Checked first so a missing file gets a plain message naming the resolved path, and
            // importConfig is never called for it.
            if (!file.exists()) {
                sendMessage("§cFile not found: " + file.getAbsolutePath(), true);
                return;
            }
            config.importConfig(file);
            sendMessage("§6Configuration imported from: §b" + file.getAbsolutePath());
        } catch (Exception e) {
            sendMessage("§cFailed to import configuration: " + e.getMessage(), true);
        }
    }
    
    /**
     * Resets one named section, or all of them, then saves once. With no section named, it prints
     * usage and the valid sections.
     */
    private static void handleReset(String[] args) {
        if (args.length == 0) {
            sendMessage("§cUsage: /horizonui rpc reset <section>", true);
            sendMessage("§6Available sections: display, privacy, advanced, templates, messages, all");
            return;
        }
        
        String section = args[0].toLowerCase();
        
        switch (section) {
            // Each options section is replaced by a newly constructed default object rather than
            // having its fields reset one by one.
            case "display":
                config.getDiscordRpcConfig().display = new ConfigData.DisplayOptions();
                sendMessage("§6Display settings reset to default");
                break;
            case "privacy":
                config.getDiscordRpcConfig().privacy = new ConfigData.PrivacySettings();
                sendMessage("§6Privacy settings reset to default");
                break;
            case "advanced":
                config.getDiscordRpcConfig().advanced = new ConfigData.AdvancedOptions();
                sendMessage("§6Advanced settings reset to default");
                break;
            case "templates":
                // A fresh config's map holds the default templates alone. Removed or user-made
                // templates do not survive, and the custom messages stay as they are.
                config.getDiscordRpcConfig().templates = new ConfigData.DiscordRpcConfig().templates;
                sendMessage("§6Templates reset to default");
                break;
            case "messages":
                // Empties the existing map in place and leaves the templates as they are.
                config.getDiscordRpcConfig().customMessages.clear();
                sendMessage("§6Custom messages cleared");
                break;
            // Templates and messages are emptied before initializeDefaults runs, so whatever that
            // call puts back into them is kept. Clearing after it would wipe those entries again.
            case "all":
                config.getDiscordRpcConfig().display = new ConfigData.DisplayOptions();
                config.getDiscordRpcConfig().privacy = new ConfigData.PrivacySettings();
                config.getDiscordRpcConfig().advanced = new ConfigData.AdvancedOptions();
                config.getDiscordRpcConfig().templates.clear();
                config.getDiscordRpcConfig().customMessages.clear();
                config.getDiscordRpcConfig().initializeDefaults();
                sendMessage("§6All RPC settings reset to default");
                break;
            default:
                sendMessage("§cUnknown section: " + section, true);
                sendMessage("§6Available sections: display, privacy, advanced, templates, messages, all");
                return;
        }
        
        // Every known section reaches this single save. Only an unknown section returns without
        // writing.
        config.save();
    }
    
    /**
     * Lists every display field. The option words used by handleDisplay map onto these lines in
     * the same order.
     */
    private static void showDisplayStatus() {
        ConfigData.DisplayOptions display = config.getDiscordDisplayOptions();
        
        sendMessage("§6=== Display Options ===");
        sendMessage("§6Health: " + formatBoolean(display.showHealth));
        sendMessage("§6Armor: " + formatBoolean(display.showArmor));
        sendMessage("§6Level: " + formatBoolean(display.showLevel));
        sendMessage("§6Time: " + formatBoolean(display.showTime));
        sendMessage("§6Biome: " + formatBoolean(display.showBiome));
        sendMessage("§6Dimension: " + formatBoolean(display.showDimension));
        sendMessage("§6Party: " + formatBoolean(display.showParty));
        sendMessage("§6Head: " + formatBoolean(display.showHead));
        sendMessage("§6Dynamic Images: " + formatBoolean(display.dynamicImages));
        sendMessage("§6Use Templates: " + formatBoolean(display.useTemplates));
        sendMessage("§6Time Format: §b" + display.timeFormat.name());
        sendMessage("§6Active Template: §b" + display.activeTemplate);
    }
    
    /**
     * Lists every privacy field, including the two numeric ones that the flag parser does not
     * handle.
     */
    private static void showPrivacyStatus() {
        ConfigData.PrivacySettings privacy = config.getDiscordPrivacySettings();
        
        sendMessage("§6=== Privacy Settings ===");
        sendMessage("§6Show Coordinates: " + formatBoolean(privacy.showCoordinates));
        sendMessage("§6Show Server IP: " + formatBoolean(privacy.showServerIp));
        sendMessage("§6Show Server Name: " + formatBoolean(privacy.showServerName));
        sendMessage("§6Show Player Count: " + formatBoolean(privacy.showPlayerCount));
        sendMessage("§6Show World Name: " + formatBoolean(privacy.showWorldName));
        sendMessage("§6Hide While AFK: " + formatBoolean(privacy.hideWhileAfk));
        sendMessage("§6Auto Detect Activity: " + formatBoolean(privacy.autoDetectActivity));
        sendMessage("§6Detect AFK: " + formatBoolean(privacy.detectAfk));
        sendMessage("§6Coordinate Precision: §b" + privacy.coordinatePrecision);
        // The stored milliseconds are shown as whole seconds using integer division: 45500 prints
        // 45.
        sendMessage("§6AFK Timeout: §b" + (privacy.afkTimeout / 1000) + " seconds");
    }
    
    /**
     * Lists every advanced field. The numbers are shown as stored, with the delay labelled in
     * milliseconds.
     */
    private static void showAdvancedStatus() {
        ConfigData.AdvancedOptions advanced = config.getDiscordAdvancedOptions();
        
        sendMessage("§6=== Advanced Options ===");
        sendMessage("§6Auto Reconnect: " + formatBoolean(advanced.autoReconnect));
        sendMessage("§6Max Reconnect Attempts: §b" + advanced.maxReconnectAttempts);
        sendMessage("§6Reconnect Delay: §b" + advanced.reconnectDelay + "ms");
        sendMessage("§6Debug Mode: " + formatBoolean(advanced.debugMode));
        sendMessage("§6Verbose Mode: " + formatBoolean(advanced.verboseMode));
        sendMessage("§6Use Buttons: " + formatBoolean(advanced.useButtons));
        sendMessage("§6Join Button Text: §f" + advanced.joinButtonText);
        sendMessage("§6Spectate Button Text: §f" + advanced.spectateButtonText);
    }
    
    /**
     * Reads the template map directly from the RPC config. Each line is key: details | state, in
     * the map's own iteration order.
     */
    private static void showTemplates() {
        Map<String, ConfigData.PresenceTemplate> templates = config.getDiscordRpcConfig().templates;
        
        sendMessage("§6=== Available Templates ===");
        if (templates.isEmpty()) {
            sendMessage("§cNo templates available");
            return;
        }
        
        for (Map.Entry<String, ConfigData.PresenceTemplate> entry : templates.entrySet()) {
            ConfigData.PresenceTemplate template = entry.getValue();
            sendMessage("§b" + entry.getKey() + "§6: §f" + template.details + " | " + template.state);
        }
    }
    
    /**
     * Prints each key with its message in the map's iteration order. An empty map gets a single
     * red notice instead.
     */
    private static void showCustomMessages() {
        Map<String, String> messages = config.getDiscordRpcConfig().customMessages;
        
        sendMessage("§6=== Custom Messages ===");
        if (messages.isEmpty()) {
            sendMessage("§cNo custom messages set");
            return;
        }
        
        for (Map.Entry<String, String> entry : messages.entrySet()) {
            sendMessage("§b" + entry.getKey() + "§6: §f" + entry.getValue());
        }
    }
    
    /**
     * Serves the one-word form of the display command. Its option words match the setter switch in
     * handleDisplay, so a new option must be added there, here, in showDisplayStatus and in the
     * tab list.
     */
    private static void showDisplayOption(String option, ConfigData.DisplayOptions display) {
        switch (option) {
            case "health":
                sendMessage("§6Health: " + formatBoolean(display.showHealth));
                break;
            case "armor":
                sendMessage("§6Armor: " + formatBoolean(display.showArmor));
                break;
            case "level":
                sendMessage("§6Level: " + formatBoolean(display.showLevel));
                break;
            case "time":
                sendMessage("§6Time: " + formatBoolean(display.showTime));
                break;
            case "biome":
                sendMessage("§6Biome: " + formatBoolean(display.showBiome));
                break;
            case "dimension":
                sendMessage("§6Dimension: " + formatBoolean(display.showDimension));
                break;
            case "party":
                sendMessage("§6Party: " + formatBoolean(display.showParty));
                break;
            case "head":
                sendMessage("§6Head: " + formatBoolean(display.showHead));
                break;
            case "dynamic":
                sendMessage("§6Dynamic Images: " + formatBoolean(display.dynamicImages));
                break;
            case "templates":
                sendMessage("§6Use Templates: " + formatBoolean(display.useTemplates));
                break;
            case "timeformat":
                sendMessage("§6Time Format: §b" + display.timeFormat.name());
                break;
            default:
                sendMessage("§cUnknown display option: " + option, true);
                break;
        }
    }
    
    /**
     * Serves the one-word form of the privacy command. AFK timeout is converted from milliseconds
     * to whole seconds, just as in showPrivacyStatus.
     */
    private static void showPrivacyOption(String option, ConfigData.PrivacySettings privacy) {
        switch (option) {
            case "coordinates":
                sendMessage("§6Coordinates: " + formatBoolean(privacy.showCoordinates));
                break;
            case "serverip":
                sendMessage("§6Server IP: " + formatBoolean(privacy.showServerIp));
                break;
            case "servername":
                sendMessage("§6Server Name: " + formatBoolean(privacy.showServerName));
                break;
            case "playercount":
                sendMessage("§6Player Count: " + formatBoolean(privacy.showPlayerCount));
                break;
            case "worldname":
                sendMessage("§6World Name: " + formatBoolean(privacy.showWorldName));
                break;
            case "hideafk":
                sendMessage("§6Hide While AFK: " + formatBoolean(privacy.hideWhileAfk));
                break;
            case "autodetect":
                sendMessage("§6Auto Detect Activity: " + formatBoolean(privacy.autoDetectActivity));
                break;
            case "detectafk":
                sendMessage("§6Detect AFK: " + formatBoolean(privacy.detectAfk));
                break;
            case "precision":
                sendMessage("§6Coordinate Precision: §b" + privacy.coordinatePrecision);
                break;
            case "afktimeout":
                sendMessage("§6AFK Timeout: §b" + (privacy.afkTimeout / 1000) + " seconds");
                break;
            default:
                sendMessage("§cUnknown privacy option: " + option, true);
                break;
        }
    }
    
    /**
     * Serves the one-word form of the advanced command and uses the same option words as the
     * setter switch in handleAdvanced.
     */
    private static void showAdvancedOption(String option, ConfigData.AdvancedOptions advanced) {
        switch (option) {
            case "autoreconnect":
                sendMessage("§6Auto Reconnect: " + formatBoolean(advanced.autoReconnect));
                break;
            case "maxreconnect":
                sendMessage("§6Max Reconnect Attempts: §b" + advanced.maxReconnectAttempts);
                break;
            case "reconnectdelay":
                sendMessage("§6Reconnect Delay: §b" + advanced.reconnectDelay + "ms");
                break;
            case "debug":
                sendMessage("§6Debug Mode: " + formatBoolean(advanced.debugMode));
                break;
            case "verbose":
                sendMessage("§6Verbose Mode: " + formatBoolean(advanced.verboseMode));
                break;
            case "buttons":
                sendMessage("§6Use Buttons: " + formatBoolean(advanced.useButtons));
                break;
            case "jointext":
                sendMessage("§6Join Button Text: §f" + advanced.joinButtonText);
                break;
            case "spectatetext":
                sendMessage("§6Spectate Button Text: §f" + advanced.spectateButtonText);
                break;
            default:
                sendMessage("§cUnknown advanced option: " + option, true);
                break;
        }
    }
    
    /**
     * Printed for an empty command and after any unknown subcommand. The interval range shown here
     * matches the check in handleInterval.
     */
    private static void showHelp() {
        sendMessage("§6=== HorizonUI RPC Commands ===");
        sendMessage("§b/horizonui rpc enable [true/false] §7- Enable/disable RPC");
        sendMessage("§b/horizonui rpc interval [ms] §7- Set update interval (1000-60000ms)");
        sendMessage("§b/horizonui rpc display [option] [value] §7- Configure display options");
        sendMessage("§b/horizonui rpc privacy [option] [value] §7- Configure privacy settings");
        sendMessage("§b/horizonui rpc template [action] §7- Manage presence templates");
        sendMessage("§b/horizonui rpc message [action] §7- Manage custom messages");
        sendMessage("§b/horizonui rpc advanced [option] [value] §7- Configure advanced options");
        sendMessage("§b/horizonui rpc status §7- Show current RPC status");
        sendMessage("§b/horizonui rpc reload §7- Reload configuration");
        sendMessage("§b/horizonui rpc export <filename> §7- Export configuration");
        sendMessage("§b/horizonui rpc import <filename> §7- Import configuration");
        sendMessage("§b/horizonui rpc reset <section> §7- Reset settings to default");
        // An empty line gives a blank spacer between the command list and the examples.
        sendMessage("");
        sendMessage("§7Use commands without values to see current settings");
        sendMessage("§7Examples:");
        sendMessage("§f  /horizonui rpc enable true");
        sendMessage("§f  /horizonui rpc display health false");
        sendMessage("§f  /horizonui rpc privacy coordinates true");
        sendMessage("§f  /horizonui rpc template apply detailed");
    }
    
    /**
     * Matches true, yes, on or 1 without regard to case. Every other word, including false, no,
     * off, 0 and typos, gives false, so no flag value is ever rejected as invalid.
     */
    private static boolean parseBoolean(String value) {
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || 
               value.equalsIgnoreCase("on") || value.equalsIgnoreCase("1");
    }
    
    /**
     * Shared wording for flags in the status listings: green Enabled or red Disabled.
     */
    private static String formatBoolean(boolean value) {
        return value ? "§aEnabled" : "§cDisabled";
    }
    
    /**
     * Plain replies go through the two-argument form with isError false, so they get no added
     * style.
     */
    private static void sendMessage(String message) {
        sendMessage(message, false);
    }

    /**
     * Does nothing when there is no local player, such as on the title screen, so replies at that
     * time are dropped rather than queued.
     */
    private static void sendMessage(String message, boolean isError) {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) {
            Component text = Component.literal(message);
            if (isError) {
                // Error replies are copied and given red as their style colour. The § codes inside
                // the message stay part of the literal text.
                text = text.copy().withStyle(Style.EMPTY.withColor(ChatFormatting.RED));
            }
            McCompat.sendPlayerMessage(client.player, text);
        }
    }
    
    /**
     * The word being completed counts in args, with args[0] as the subcommand, so a length of 2
     * means the word right after the subcommand is being completed. For example, ["display", "he"]
     * returns the display option names.
     */
    public static List<String> getTabCompletions(String[] args) {
        if (args.length == 0) {
            return Arrays.asList("enable", "interval", "display", "privacy", "template", 
                               "message", "advanced", "status", "reload", "export", "import", "reset");
        }
        
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "enable":
                if (args.length == 2) {
                    return Arrays.asList("true", "false");
                }
                break;
            case "display":
                if (args.length == 2) {
                    return Arrays.asList("health", "armor", "level", "time", "biome", 
                                       "dimension", "party", "head", "dynamic", "templates", "timeformat");
                } else if (args.length == 3 && !args[1].equals("timeformat")) {
                    return Arrays.asList("true", "false");
                } else if (args.length == 3) {
                    return Arrays.asList("ELAPSED", "REMAINING", "NONE");
                }
                break;
            case "privacy":
                if (args.length == 2) {
                    return Arrays.asList("coordinates", "serverip", "servername", "playercount", 
                                       "worldname", "hideafk", "autodetect", "detectafk", "precision", "afktimeout");
                } else if (args.length == 3 && !args[1].equals("precision") && !args[1].equals("afktimeout")) {
                    return Arrays.asList("true", "false");
                }
                break;
            case "template":
                if (args.length == 2) {
                    return Arrays.asList("list", "apply", "create", "remove");
                } else if (args.length == 3 && (args[1].equals("apply") || args[1].equals("remove"))) {
                    // Suggests the current template keys, read live from the config map. toList()
                    // returns an unmodifiable list.
                    return config.getDiscordRpcConfig().templates.keySet().stream().toList();
                }
                break;
            case "message":
                if (args.length == 2) {
                    return Arrays.asList("list", "set", "remove", "get");
                } else if (args.length == 3 && (args[1].equals("remove") || args[1].equals("get"))) {
                    // Suggests existing message keys only for remove and get. The set action
                    // accepts any new key, so it offers none.
                    return config.getDiscordRpcConfig().customMessages.keySet().stream().toList();
                }
                break;
            case "advanced":
                if (args.length == 2) {
                    return Arrays.asList("autoreconnect", "maxreconnect", "reconnectdelay", "debug", 
                                       "verbose", "buttons", "jointext", "spectatetext");
                } else if (args.length == 3 && (args[1].equals("autoreconnect") || args[1].equals("debug") || 
                           args[1].equals("verbose") || args[1].equals("buttons"))) {
                    return Arrays.asList("true", "false");
                }
                break;
            case "reset":
                if (args.length == 2) {
                    return Arrays.asList("display", "privacy", "advanced", "templates", "messages", "all");
                }
                break;
        }
        
        // Anything not matched gets an empty, immutable list: deeper words, and subcommands that
        // take no arguments such as status or reload.
        return List.of();
    }
}
