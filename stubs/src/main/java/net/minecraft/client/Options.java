// Stand-in for Minecraft's game options: the option getters the mod calls, each a named
// OptionInstance, the skin layers and the selected resource packs.
package net.minecraft.client;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.PlayerModelPart;

/**
 * Holds defaults only: nothing is read from or saved to options.txt, as the game's Options does.
 */
public class Options {
    /** Ids of the selected resource packs, lowest priority first. */
    public List<String> resourcePacks = List.of();

    private final Set<PlayerModelPart> modelParts = EnumSet.allOf(PlayerModelPart.class);
    private final Map<SoundSource, OptionInstance<Integer>> soundSources = new EnumMap<>(SoundSource.class);

    /**
     * Graphics, particles, clouds, attack indicator, chat visibility, narrator, main hand and
     * chunk-update priority are strings here, where the game uses its own enums; GUI scale is an
     * integer there, 0 for Auto.
     */
    private final OptionInstance<String> graphicsMode = cycle("options.graphics", "Fancy", "Fast", "Fabulous!");
    /**
     * Only these values, stepping 12, 16, 32, 2, 8 and back to 12, where the game's slider allows
     * every whole distance from 2 up.
     */
    private final OptionInstance<Integer> renderDistance = cycle("options.renderDistance", 12, 16, 32, 2, 8);
    private final OptionInstance<Integer> simulationDistance = cycle("options.simulationDistance", 12, 16, 5, 8);
    private final OptionInstance<String> prioritizeChunkUpdates = cycle("options.prioritizeChunkUpdates", "None", "Player Affected", "Nearby");
    private final OptionInstance<Boolean> ambientOcclusion = bool("options.ao", true);
    private final OptionInstance<String> particles = cycle("options.particles", "All", "Decreased", "Minimal");
    private final OptionInstance<String> cloudStatus = cycle("options.renderClouds", "Fancy", "Fast", "OFF");
    private final OptionInstance<Boolean> entityShadows = bool("options.entityShadows", true);
    private final OptionInstance<Integer> entityDistanceScaling = cycle("options.entityDistanceScaling", 100, 150, 50, 75);
    private final OptionInstance<Integer> mipmapLevels = cycle("options.mipmapLevels", 4, 0, 1, 2, 3);
    private final OptionInstance<Integer> framerateLimit = cycle("options.framerateLimit", 120, 260, 30, 60);
    private final OptionInstance<Boolean> enableVsync = bool("options.vsync", true);
    private final OptionInstance<String> guiScale = cycle("options.guiScale", "Auto", "1", "2", "3");
    private final OptionInstance<Boolean> fullscreen = bool("options.fullscreen", false);
    /**
     * Scales the game keeps as doubles, such as gamma, sensitivity, opacities and chat size, are
     * whole numbers here; gamma starts at 50 and steps to 100, 0, then 50 again.
     */
    private final OptionInstance<Integer> gamma = cycle("options.gamma", 50, 100, 0);
    private final OptionInstance<Boolean> bobView = bool("options.viewBobbing", true);
    private final OptionInstance<String> attackIndicator = cycle("options.attackIndicator", "Crosshair", "Hotbar", "OFF");
    private final OptionInstance<Integer> screenEffectScale = cycle("options.screenEffectScale", 100, 0, 50);
    private final OptionInstance<Integer> fovEffectScale = cycle("options.fovEffectScale", 100, 0, 50);
    private final OptionInstance<Boolean> showAutosaveIndicator = bool("options.autosaveIndicator", true);
    private final OptionInstance<Integer> glintSpeed = cycle("options.glintSpeed", 50, 100, 0);
    private final OptionInstance<Integer> glintStrength = cycle("options.glintStrength", 75, 100, 0, 25);
    private final OptionInstance<Integer> sensitivity = cycle("options.sensitivity", 100, 150, 200, 50);
    private final OptionInstance<Boolean> invertYMouse = bool("options.invertMouse", false);
    private final OptionInstance<Boolean> touchscreen = bool("options.touchscreen", false);
    private final OptionInstance<Boolean> autoJump = bool("options.autoJump", false);
    private final OptionInstance<Boolean> forceUnicodeFont = bool("options.forceUnicodeFont", false);
    private final OptionInstance<String> chatVisibility = cycle("options.chat.visibility", "Shown", "Commands Only", "Hidden");
    private final OptionInstance<Boolean> chatColors = bool("options.chat.color", true);
    private final OptionInstance<Boolean> chatLinks = bool("options.chat.links", true);
    private final OptionInstance<Boolean> chatLinksPrompt = bool("options.chat.links.prompt", true);
    private final OptionInstance<Integer> chatOpacity = cycle("options.chat.opacity", 100, 10, 50);
    private final OptionInstance<Integer> textBackgroundOpacity = cycle("options.accessibility.text_background_opacity", 50, 100, 0);
    private final OptionInstance<Boolean> backgroundForChatOnly = bool("options.accessibility.text_background", true);
    private final OptionInstance<Integer> chatScale = cycle("options.chat.scale", 100, 0, 50);
    private final OptionInstance<Integer> chatLineSpacing = cycle("options.chat.line_spacing", 0, 50, 100);
    private final OptionInstance<Integer> chatWidth = cycle("options.chat.width", 320, 40, 160);
    private final OptionInstance<Integer> chatHeightFocused = cycle("options.chat.height.focused", 180, 20, 90);
    private final OptionInstance<Integer> chatHeightUnfocused = cycle("options.chat.height.unfocused", 90, 180, 20);
    private final OptionInstance<String> chatDelay = cycle("options.chat.delay", "None", "1.0s", "2.0s");
    private final OptionInstance<String> narrator = cycle("options.narrator", "OFF", "All", "Chat", "System");
    private final OptionInstance<Boolean> autoSuggestions = bool("options.autoSuggestCommands", true);
    private final OptionInstance<Boolean> hideMatchedNames = bool("options.hideMatchedNames", true);
    private final OptionInstance<Boolean> reducedDebugInfo = bool("options.reducedDebugInfo", false);
    private final OptionInstance<Boolean> onlyShowSecureChat = bool("options.onlyShowSecureChat", false);
    private final OptionInstance<Boolean> showSubtitles = bool("options.showSubtitles", false);
    private final OptionInstance<Boolean> hideLightningFlash = bool("options.hideLightningFlashes", false);
    private final OptionInstance<Boolean> darkMojangStudiosBackground = bool("options.darkMojangStudiosBackgroundColor", false);
    private final OptionInstance<Boolean> hideSplashTexts = bool("options.hideSplashTexts", false);
    private final OptionInstance<Boolean> highContrast = bool("options.accessibility.high_contrast", false);
    /**
     * The game keeps toggleCrouch and toggleSprint as booleans; here they step between the strings
     * Hold and Toggle.
     */
    private final OptionInstance<String> toggleCrouch = cycle("key.sneak", "Hold", "Toggle");
    private final OptionInstance<String> toggleSprint = cycle("key.sprint", "Hold", "Toggle");
    private final OptionInstance<Boolean> narratorHotkey = bool("options.accessibility.narrator_hotkey", true);
    private final OptionInstance<Integer> darknessEffectScale = cycle("options.darknessEffectScale", 100, 0, 50);
    private final OptionInstance<Integer> damageTiltStrength = cycle("options.damageTiltStrength", 100, 0, 50);
    private final OptionInstance<String> mainHand = cycle("options.mainHand", "Right", "Left");
    private final OptionInstance<Boolean> directionalAudio = bool("options.directionalAudio", false);
    private final OptionInstance<Boolean> realmsNotifications = bool("options.realmsNotifications", true);
    private final OptionInstance<Boolean> allowServerListing = bool("options.allowServerListing", true);

    public Options() {
        for (SoundSource source : SoundSource.values()) {
            // Volumes are whole percents starting at 100, where the game stores each source's
            // volume as a double from 0 to 1.
            soundSources.put(source, cycle("soundCategory." + source.name().toLowerCase(Locale.ROOT), 100, 0, 25, 50, 75));
        }
    }

    private static OptionInstance<Boolean> bool(String captionKey, boolean value) {
        return new OptionInstance<>(captionKey, List.of(value, !value));
    }

    /** The first value is the current one. */
    @SafeVarargs
    private static <T> OptionInstance<T> cycle(String captionKey, T... values) {
        return new OptionInstance<>(captionKey, List.of(values));
    }

    public OptionInstance<String> graphicsMode() { return graphicsMode; }
    public OptionInstance<Integer> renderDistance() { return renderDistance; }
    public OptionInstance<Integer> simulationDistance() { return simulationDistance; }
    public OptionInstance<String> prioritizeChunkUpdates() { return prioritizeChunkUpdates; }
    public OptionInstance<Boolean> ambientOcclusion() { return ambientOcclusion; }
    public OptionInstance<String> particles() { return particles; }
    public OptionInstance<String> cloudStatus() { return cloudStatus; }
    public OptionInstance<Boolean> entityShadows() { return entityShadows; }
    public OptionInstance<Integer> entityDistanceScaling() { return entityDistanceScaling; }
    public OptionInstance<Integer> mipmapLevels() { return mipmapLevels; }
    public OptionInstance<Integer> framerateLimit() { return framerateLimit; }
    public OptionInstance<Boolean> enableVsync() { return enableVsync; }
    public OptionInstance<String> guiScale() { return guiScale; }
    public OptionInstance<Boolean> fullscreen() { return fullscreen; }
    public OptionInstance<Integer> gamma() { return gamma; }
    public OptionInstance<Boolean> bobView() { return bobView; }
    public OptionInstance<String> attackIndicator() { return attackIndicator; }
    public OptionInstance<Integer> screenEffectScale() { return screenEffectScale; }
    public OptionInstance<Integer> fovEffectScale() { return fovEffectScale; }
    public OptionInstance<Boolean> showAutosaveIndicator() { return showAutosaveIndicator; }
    public OptionInstance<Integer> glintSpeed() { return glintSpeed; }
    public OptionInstance<Integer> glintStrength() { return glintStrength; }
    public OptionInstance<Integer> sensitivity() { return sensitivity; }
    public OptionInstance<Boolean> invertYMouse() { return invertYMouse; }
    public OptionInstance<Boolean> touchscreen() { return touchscreen; }
    public OptionInstance<Boolean> autoJump() { return autoJump; }
    public OptionInstance<Boolean> forceUnicodeFont() { return forceUnicodeFont; }
    public OptionInstance<String> chatVisibility() { return chatVisibility; }
    public OptionInstance<Boolean> chatColors() { return chatColors; }
    public OptionInstance<Boolean> chatLinks() { return chatLinks; }
    public OptionInstance<Boolean> chatLinksPrompt() { return chatLinksPrompt; }
    public OptionInstance<Integer> chatOpacity() { return chatOpacity; }
    public OptionInstance<Integer> textBackgroundOpacity() { return textBackgroundOpacity; }
    public OptionInstance<Boolean> backgroundForChatOnly() { return backgroundForChatOnly; }
    public OptionInstance<Integer> chatScale() { return chatScale; }
    public OptionInstance<Integer> chatLineSpacing() { return chatLineSpacing; }
    public OptionInstance<Integer> chatWidth() { return chatWidth; }
    public OptionInstance<Integer> chatHeightFocused() { return chatHeightFocused; }
    public OptionInstance<Integer> chatHeightUnfocused() { return chatHeightUnfocused; }
    public OptionInstance<String> chatDelay() { return chatDelay; }
    public OptionInstance<String> narrator() { return narrator; }
    public OptionInstance<Boolean> autoSuggestions() { return autoSuggestions; }
    public OptionInstance<Boolean> hideMatchedNames() { return hideMatchedNames; }
    public OptionInstance<Boolean> reducedDebugInfo() { return reducedDebugInfo; }
    public OptionInstance<Boolean> onlyShowSecureChat() { return onlyShowSecureChat; }
    public OptionInstance<Boolean> showSubtitles() { return showSubtitles; }
    public OptionInstance<Boolean> hideLightningFlash() { return hideLightningFlash; }
    public OptionInstance<Boolean> darkMojangStudiosBackground() { return darkMojangStudiosBackground; }
    public OptionInstance<Boolean> hideSplashTexts() { return hideSplashTexts; }
    public OptionInstance<Boolean> highContrast() { return highContrast; }
    public OptionInstance<String> toggleCrouch() { return toggleCrouch; }
    public OptionInstance<String> toggleSprint() { return toggleSprint; }
    public OptionInstance<Boolean> narratorHotkey() { return narratorHotkey; }
    public OptionInstance<Integer> darknessEffectScale() { return darknessEffectScale; }
    public OptionInstance<Integer> damageTiltStrength() { return damageTiltStrength; }
    public OptionInstance<String> mainHand() { return mainHand; }
    public OptionInstance<Boolean> directionalAudio() { return directionalAudio; }
    public OptionInstance<Boolean> realmsNotifications() { return realmsNotifications; }
    public OptionInstance<Boolean> allowServerListing() { return allowServerListing; }

    public OptionInstance<Integer> getSoundSourceOptionInstance(SoundSource source) {
        return soundSources.get(source);
    }

    public boolean isModelPartEnabled(PlayerModelPart part) {
        return modelParts.contains(part);
    }

    public void toggleModelPart(PlayerModelPart part, boolean enabled) {
        if (enabled) modelParts.add(part);
        else modelParts.remove(part);
    }

    /** Remembers the repository's packs as the selected ones. */
    public void updateResourcePacks(PackRepository repository) {
        // Every available pack counts as selected here, and the list is unmodifiable both from
        // List.of() and from toList(); the game takes only the selected packs into a mutable list,
        // also records incompatible ones and saves the options.
        resourcePacks = repository.getAvailablePacks().stream().map(Pack::getId).toList();
    }
}
