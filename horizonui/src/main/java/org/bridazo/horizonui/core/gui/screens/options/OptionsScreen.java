/*
 * Builds a two-pane options screen: a fixed list of categories in a scrollable left sidebar, and
 * the selected category's game options on the right, below a header that shows the category's
 * name. init sizes the layout from the screen size, builds the sidebar rows and loads the selected
 * category. Each category's create method stacks section titles and option widgets downward and
 * returns the next free y. Widgets keep their unscrolled layout positions: drawing and mouse
 * clicks shift them by the current scroll offsets and then shift them back, while section titles
 * are drawn through a pose translation. mouseScrolled changes one of the two offsets, chosen by
 * which pane the pointer is over.
 */
package org.bridazo.horizonui.core.gui.screens.options;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.PlayerModelPart;

import org.jetbrains.annotations.NotNull;
import org.bridazo.horizonui.core.gui.button.TextButton;
import org.bridazo.horizonui.utils.McCompat;
import org.bridazo.horizonui.utils.ModUtils;

/**
 * Screen whose Done button and onClose both return to the screen passed in as parent.
 */
public class OptionsScreen extends Screen {
    /**
     * Each responsive size below is a fraction of the screen width or height, truncated to int and
     * then clamped to its MIN and MAX pair in calculateResponsiveDimensions.
     */
    private static final float SIDEBAR_WIDTH_PERCENT = 0.10f;
    private static final int SIDEBAR_MIN_WIDTH = 180;
    private static final int SIDEBAR_MAX_WIDTH = 250;
    private static final float BUTTON_HEIGHT_SCALE = 0.020f;
    private static final int BUTTON_MIN_HEIGHT = 24;
    private static final int BUTTON_MAX_HEIGHT = 40;
    /**
     * Fixed pixel gaps that do not scale with screen size: 2 between sidebar rows, 8 around the
     * sidebar, 6 between option rows and 20 after each content section.
     */
    private static final int BUTTON_SPACING = 2;
    private static final int SIDEBAR_PADDING = 8;
    private static final float CONTENT_PADDING_SCALE = 0.015f;
    private static final int CONTENT_MIN_PADDING = 12;
    private static final int CONTENT_MAX_PADDING = 30;
    private static final float OPTION_HEIGHT_SCALE = 0.022f;
    private static final int OPTION_MIN_HEIGHT = 20;
    private static final int OPTION_MAX_HEIGHT = 32;
    private static final int OPTION_SPACING = 6;
    private static final int SECTION_SPACING = 20;
    private static final float HEADER_HEIGHT_SCALE = 0.04f;
    private static final int HEADER_MIN_HEIGHT = 40;
    private static final int HEADER_MAX_HEIGHT = 60;
    /**
     * Colour values passed straight to fill and text. The header and the sidebar use the same
     * background value, so the top-left corner joins the header strip.
     */
    private static final int SIDEBAR_BG = 0xFF0E0E10;
    private static final int SIDEBAR_DIVIDER = 0xFF1A1A1F;
    private static final int CONTENT_BG = 0xFF14141A;
    private static final int SELECTED_CATEGORY_BG = 0xFF2B5278;
    private static final int HOVER_CATEGORY_BG = 0xFF1A3A52;
    private static final int SECTION_TITLE_COLOR = 0xFFFFFFFF;
    private static final int SECTION_SUBTITLE_COLOR = 0xFFAAAAAA;
    private static final int SCROLLBAR_TRACK = 0x30FFFFFF;
    private static final int SCROLLBAR_THUMB = 0x80FFFFFF;
    private static final int ACCENT_COLOR = 0xFF4A9EFF;
    private static final int HEADER_BG = 0xFF0E0E10;

    private final Screen parent;
    private final List<OptionCategory> categories = new ArrayList<>();
    /**
     * Starts as the first category and is not reset by init, so a resize keeps the page the user
     * was on.
     */
    private OptionCategory selectedCategory;
    /**
     * Recomputed on every sidebar draw; it stays null when the pointer is over no category row.
     */
    private OptionCategory hoveredCategory;
    /**
     * Set by calculateResponsiveDimensions on each init. Every layout and drawing step reads
     * these, so they are valid only after init.
     */
    private int sidebarWidth, buttonHeight, contentPadding, optionHeight, headerHeight;
    /**
     * The content pane runs from the sidebar's right edge to the screen's right edge, and from the
     * header's bottom to the screen bottom.
     */
    private int contentAreaX, contentAreaY, contentAreaWidth, contentAreaHeight;
    /**
     * Pixels scrolled in each pane, kept between 0 and total minus visible height by
     * mouseScrolled. Drawing and click handling use only the whole-pixel part.
     */
    private double sidebarScrollOffset = 0, contentScrollOffset = 0;
    /**
     * Both heights are measured from the header's bottom. A pane scrolls only when its total
     * exceeds its visible height.
     */
    private int sidebarTotalHeight = 0, sidebarVisibleHeight = 0;
    private int contentTotalHeight = 0, contentVisibleHeight = 0;
    /**
     * Order matters: category rows come in category order, the Sodium row follows the video row
     * when present, and Done is always last, which mouseClicked relies on.
     */
    private final List<AbstractWidget> sidebarButtons = new ArrayList<>();
    /**
     * Their y values are the unscrolled layout positions. Only extractRenderState and mouseClicked
     * shift them, and both shift them back.
     */
    private final List<AbstractWidget> contentWidgets = new ArrayList<>();
    /**
     * Filled by addSectionTitle and drawn by renderContentArea at unscrolled y values.
     */
    private final List<SectionHeader> sectionHeaders = new ArrayList<>();

    /**
     * Categories are built once here, not in init, so the selected category object stays the same
     * across reinitialisation.
     */
    public OptionsScreen(Screen parent) {
        super(Component.translatable("options.title"));
        this.parent = parent;
        initializeCategories();
    }

    /**
     * Opens the Sodium options screen through reflection, so this class needs no compile-time link
     * to it. A missing class only logs and returns. A static createScreen(Screen) factory is tried
     * first, with a public constructor taking a Screen as the fallback, and both receive this
     * screen's parent. Any other failure, from invocation, instantiation or the cast to Screen, is
     * printed and the current screen stays.
     */
    private void openSodiumScreen() {
        try {
            assert minecraft != null;
            Class<?> sodiumClass;
            try {
                sodiumClass = Class.forName("net.caffeinemc.mods.sodium.client.gui.SodiumOptionsGUI");
            } catch (ClassNotFoundException e) {
                System.err.println("Could not find Sodium class");
                return;
            }
            try {
                // getMethod finds only public methods, and invoke with a null receiver needs
                // createScreen to be static.
                Method createMethod = sodiumClass.getMethod("createScreen", Screen.class);
                Object sodiumScreen = createMethod.invoke(null, parent);
                minecraft.setScreenAndShow((Screen) sodiumScreen);
            } catch (NoSuchMethodException e) {
                // Reached only when no public createScreen(Screen) exists; exceptions from this
                // constructor fall through to the outer catch.
                Object sodiumScreen = sodiumClass.getConstructor(Screen.class).newInstance(parent);
                minecraft.setScreenAndShow((Screen) sodiumScreen);
            }
        } catch (Exception e) {
            System.err.println("Failed to open Sodium screen:");
            e.printStackTrace();
        }
    }

    /**
     * List order is the sidebar order, and the first entry is the default selection. Each name is
     * also the button label that renderSidebar matches to find a row's category.
     */
    private void initializeCategories() {
        categories.add(new OptionCategory("Video Settings", "Graphics and rendering", CategoryType.VIDEO, "video"));
        categories.add(new OptionCategory("Controls", "Keyboard and mouse", CategoryType.CONTROLS, "controls"));
        categories.add(new OptionCategory("Language", "Localization options", CategoryType.LANGUAGE, "language"));
        categories.add(new OptionCategory("Chat Settings", "Chat appearance and behavior", CategoryType.CHAT, "chat"));
        categories.add(new OptionCategory("Resource Packs", "Texture and asset packs", CategoryType.RESOURCE_PACKS, "resources"));
        categories.add(new OptionCategory("Accessibility", "Accessibility features", CategoryType.ACCESSIBILITY, "accessibility"));
        categories.add(new OptionCategory("Skin Customization", "Player appearance", CategoryType.SKIN, "skin"));
        categories.add(new OptionCategory("Music & Sounds", "Audio settings", CategoryType.SOUNDS, "sounds"));
        categories.add(new OptionCategory("Online Settings", "Multiplayer options", CategoryType.ONLINE, "online"));
        selectedCategory = categories.getFirst();
    }

    @Override
    protected void init() {
        super.init();
        // Must run before the content area and the sidebar are laid out, because both read these
        // sizes.
        calculateResponsiveDimensions();
        // The content pane starts where the sidebar ends and below the header, and takes the rest
        // of the width and height.
        contentAreaX = sidebarWidth;
        contentAreaY = headerHeight;
        contentAreaWidth = width - sidebarWidth;
        contentAreaHeight = height - headerHeight;
        // Sidebar first, then the current category's content, which reads the content area values
        // set just above.
        initSidebar();
        loadCategoryContent(selectedCategory);
    }

    /**
     * Each value is the screen size times its factor, cut to int, then clamped. At 1920 by 1080:
     * sidebar 192 stays, button 21 rises to the minimum 24, padding 28, option row 23, header 43.
     */
    private void calculateResponsiveDimensions() {
        sidebarWidth = Mth.clamp((int)(width * SIDEBAR_WIDTH_PERCENT), SIDEBAR_MIN_WIDTH, SIDEBAR_MAX_WIDTH);
        buttonHeight = Mth.clamp((int)(height * BUTTON_HEIGHT_SCALE), BUTTON_MIN_HEIGHT, BUTTON_MAX_HEIGHT);
        contentPadding = Mth.clamp((int)(width * CONTENT_PADDING_SCALE), CONTENT_MIN_PADDING, CONTENT_MAX_PADDING);
        optionHeight = Mth.clamp((int)(height * OPTION_HEIGHT_SCALE), OPTION_MIN_HEIGHT, OPTION_MAX_HEIGHT);
        headerHeight = Mth.clamp((int)(height * HEADER_HEIGHT_SCALE), HEADER_MIN_HEIGHT, HEADER_MAX_HEIGHT);
    }

    /**
     * Builds one row per category, a smaller indented Sodium row under the video row when that mod
     * is loaded, and a Done button pinned to the bottom. Old rows are removed first because init
     * can run many times.
     */
    private void initSidebar() {
        for (AbstractWidget widget : sidebarButtons) removeWidget(widget);
        sidebarButtons.clear();

        // The space between the header and the Done area, using the same formula as the scissor
        // height in renderSidebar. At height 1080 with header 43 and button 24: 1080 - 43 - 16 -
        // 24 - 2 = 995.
        sidebarVisibleHeight = height - headerHeight - 16 - buttonHeight - BUTTON_SPACING;

        int yPos = headerHeight + SIDEBAR_PADDING;
        // With nine categories, header 43 and button height 24, yPos ends at 51 + 9 × 26 = 285.
        // The total height is then 285 + 8 - 43 = 250, or 272 with the Sodium row.
        for (OptionCategory category : categories) {
            TextButton button = new TextButton(
                    SIDEBAR_PADDING, yPos, sidebarWidth - SIDEBAR_PADDING * 2, buttonHeight,
                    Component.literal(category.name()),
                    btn -> selectCategory(category), TextButton.TextAlign.LEFT
            );
            sidebarButtons.add(button);
            addRenderableWidget(button);
            // Rows stack downward with a 2 px gap, so at button height 24 each row takes 26 px.
            yPos += buttonHeight + BUTTON_SPACING;

            // Checked for every category, but only the video row gets the sub-row.
            if (ModUtils.isModLoaded("sodium") && category.type() == CategoryType.VIDEO) {
                int subButtonIndent = 10;
                TextButton sodiumButton = new TextButton(
                        SIDEBAR_PADDING + subButtonIndent,
                        yPos,
                        sidebarWidth - SIDEBAR_PADDING * 2 - subButtonIndent,
                        buttonHeight - 4,
                        Component.literal("└── Open Sodium Screen"),
                        btn -> openSodiumScreen(),
                        TextButton.TextAlign.LEFT
                );
                sidebarButtons.add(sodiumButton);
                addRenderableWidget(sodiumButton);
                // The sub-row is 4 px shorter than a category row, so at button height 24 it takes
                // 22 px.
                yPos += (buttonHeight - 4) + BUTTON_SPACING;
            }
        }

        // Placed 8 px above the screen bottom, outside the sidebar scroll band. renderSidebar
        // finds it by this translated label and draws it unscrolled.
        TextButton backButton = new TextButton(
                SIDEBAR_PADDING, height - SIDEBAR_PADDING - buttonHeight, sidebarWidth - SIDEBAR_PADDING * 2, buttonHeight,
                Component.translatable("gui.done"),
                btn -> { assert minecraft != null; minecraft.setScreenAndShow(parent); }, TextButton.TextAlign.CENTER
        );
        sidebarButtons.add(backButton);
        addRenderableWidget(backButton);

        // Total height counts the category rows and the Sodium row, but not Done.
        // Like the visible height, it is measured from below the header.
        sidebarTotalHeight = yPos + SIDEBAR_PADDING - headerHeight;
    }

    /**
     * Called when a sidebar row is pressed. The content scroll is reset to the top because the old
     * offset belongs to another page's layout.
     */
    private void selectCategory(OptionCategory category) {
        selectedCategory = category;
        contentScrollOffset = 0;
        for (AbstractWidget widget : contentWidgets) removeWidget(widget);
        contentWidgets.clear();
        sectionHeaders.clear();
        loadCategoryContent(category);
    }

    /**
     * Rebuilds the content pane for one category. The create method for its type places widgets
     * from the top-left corner inside the padding and returns the y below the last one, and the
     * total height is derived from that y. Widgets are collected first and registered only after
     * the switch.
     */
    private void loadCategoryContent(OptionCategory category) {
        for (AbstractWidget widget : contentWidgets) removeWidget(widget);
        contentWidgets.clear();
        sectionHeaders.clear();

        // The visible content height leaves padding above and below. At 1080 with header 43 and
        // padding 28: 1080 - 43 - 56 = 981.
        contentVisibleHeight = height - headerHeight - contentPadding * 2;
        assert minecraft != null;
        int yPos = contentAreaY + contentPadding;
        int xPos = contentAreaX + contentPadding;
        // Widgets end 16 px before the right padding, which leaves the column where the content
        // scrollbar is drawn at width - 10.
        int widgetWidth = contentAreaWidth - contentPadding * 2 - 16;

        switch (category.type()) {
            case VIDEO -> yPos = createVideoSettings(xPos, yPos, widgetWidth);
            case CONTROLS -> yPos = createControlsSettings(xPos, yPos, widgetWidth);
            case LANGUAGE -> yPos = createLanguageSettings(xPos, yPos, widgetWidth);
            case CHAT -> yPos = createChatSettings(xPos, yPos, widgetWidth);
            case RESOURCE_PACKS -> yPos = createResourcePacksSettings(xPos, yPos, widgetWidth);
            case ACCESSIBILITY -> yPos = createAccessibilitySettings(xPos, yPos, widgetWidth);
            case SKIN -> yPos = createSkinSettings(xPos, yPos, widgetWidth);
            case SOUNDS -> yPos = createSoundSettings(xPos, yPos, widgetWidth);
            case ONLINE -> yPos = createOnlineSettings(xPos, yPos, widgetWidth);
        }
        // Total height is measured from the pane's top and includes the bottom padding.
        contentTotalHeight = yPos + contentPadding - contentAreaY;
        // Registering them here makes super draw them and send them input.
        for (AbstractWidget widget : contentWidgets) addRenderableWidget(widget);
    }

    /**
     * Five sections of the game's own options. Each title adds 40 px and each option adds
     * optionHeight + 6, so at option height 23 the first section takes 40 + 4 × 29 + 20 = 176 px.
     */
    private int createVideoSettings(int x, int y, int width) {
        assert minecraft != null;
        y = addSectionTitle("Graphics", "Rendering quality settings", y);
        y = addOptionWidget(minecraft.options.graphicsMode(), x, y, width);
        y = addOptionWidget(minecraft.options.renderDistance(), x, y, width);
        y = addOptionWidget(minecraft.options.simulationDistance(), x, y, width);
        y = addOptionWidget(minecraft.options.prioritizeChunkUpdates(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Quality", "Visual quality options", y);
        y = addOptionWidget(minecraft.options.ambientOcclusion(), x, y, width);
        y = addOptionWidget(minecraft.options.particles(), x, y, width);
        y = addOptionWidget(minecraft.options.cloudStatus(), x, y, width);
        y = addOptionWidget(minecraft.options.entityShadows(), x, y, width);
        y = addOptionWidget(minecraft.options.entityDistanceScaling(), x, y, width);
        y = addOptionWidget(minecraft.options.mipmapLevels(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Performance", "Frame rate and optimization", y);
        y = addOptionWidget(minecraft.options.framerateLimit(), x, y, width);
        y = addOptionWidget(minecraft.options.enableVsync(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Display", "Screen and interface settings", y);
        y = addOptionWidget(minecraft.options.guiScale(), x, y, width);
        y = addOptionWidget(minecraft.options.fullscreen(), x, y, width);
        y = addOptionWidget(minecraft.options.gamma(), x, y, width);
        y = addOptionWidget(minecraft.options.bobView(), x, y, width);
        y = addOptionWidget(minecraft.options.attackIndicator(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Effects", "Visual effect settings", y);
        y = addOptionWidget(minecraft.options.screenEffectScale(), x, y, width);
        y = addOptionWidget(minecraft.options.fovEffectScale(), x, y, width);
        y = addOptionWidget(minecraft.options.showAutosaveIndicator(), x, y, width);
        y = addOptionWidget(minecraft.options.glintSpeed(), x, y, width);
        y = addOptionWidget(minecraft.options.glintStrength(), x, y, width);
        return y;
    }

    /**
     * Key bindings are edited on the game's ControlsScreen. It is given this screen as parent, so
     * closing it comes back here.
     */
    private int createControlsSettings(int x, int y, int width) {
        y = addSectionTitle("Keybindings", "Configure keyboard controls", y);
        y = addActionButton("Configure Controls...", x, y, width, btn -> {
            assert minecraft != null; minecraft.setScreenAndShow(new ControlsScreen(this, minecraft.options));
        });
        y += SECTION_SPACING;

        y = addSectionTitle("Mouse Settings", "Mouse sensitivity and behavior", y);
        assert minecraft != null;
        y = addOptionWidget(minecraft.options.sensitivity(), x, y, width);
        y = addOptionWidget(minecraft.options.invertYMouse(), x, y, width);
        y = addOptionWidget(minecraft.options.touchscreen(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Movement", "Movement options", y);
        y = addOptionWidget(minecraft.options.autoJump(), x, y, width);
        return y;
    }

    /**
     * Language choice is made on LanguageSelectScreen, which is opened with this screen as parent.
     */
    private int createLanguageSettings(int x, int y, int width) {
        y = addSectionTitle("Language", "Select game language", y);
        y = addActionButton("Select Language...", x, y, width, btn -> {
            assert minecraft != null; minecraft.setScreenAndShow(new LanguageSelectScreen(this, minecraft.options, minecraft.getLanguageManager()));
        });
        y += SECTION_SPACING;

        y = addSectionTitle("Font Settings", "Text rendering options", y);
        assert minecraft != null;
        y = addOptionWidget(minecraft.options.forceUnicodeFont(), x, y, width);
        return y;
    }

    /**
     * Four sections of chat options. Some of the same options are also placed on the accessibility
     * page, and each page builds its own widgets for them.
     */
    private int createChatSettings(int x, int y, int width) {
        assert minecraft != null;
        y = addSectionTitle("Chat Display", "Visibility and links", y);
        y = addOptionWidget(minecraft.options.chatVisibility(), x, y, width);
        y = addOptionWidget(minecraft.options.chatColors(), x, y, width);
        y = addOptionWidget(minecraft.options.chatLinks(), x, y, width);
        y = addOptionWidget(minecraft.options.chatLinksPrompt(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Appearance", "Visual customization", y);
        y = addOptionWidget(minecraft.options.chatOpacity(), x, y, width);
        y = addOptionWidget(minecraft.options.textBackgroundOpacity(), x, y, width);
        y = addOptionWidget(minecraft.options.backgroundForChatOnly(), x, y, width);
        y = addOptionWidget(minecraft.options.chatScale(), x, y, width);
        y = addOptionWidget(minecraft.options.chatLineSpacing(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Dimensions", "Chat window size", y);
        y = addOptionWidget(minecraft.options.chatWidth(), x, y, width);
        y = addOptionWidget(minecraft.options.chatHeightFocused(), x, y, width);
        y = addOptionWidget(minecraft.options.chatHeightUnfocused(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Features", "Chat functionality", y);
        y = addOptionWidget(minecraft.options.chatDelay(), x, y, width);
        y = addOptionWidget(minecraft.options.narrator(), x, y, width);
        y = addOptionWidget(minecraft.options.autoSuggestions(), x, y, width);
        y = addOptionWidget(minecraft.options.hideMatchedNames(), x, y, width);
        y = addOptionWidget(minecraft.options.reducedDebugInfo(), x, y, width);
        y = addOptionWidget(minecraft.options.onlyShowSecureChat(), x, y, width);
        return y;
    }

    /**
     * The button opens the pack selection screen. Its callback applies the chosen packs to the
     * options and then reopens this screen.
     */
    private int createResourcePacksSettings(int x, int y, int width) {
        y = addSectionTitle("Resource Packs", "Manage texture and asset packs", y);
        y = addActionButton("Open Resource Pack Folder...", x, y, width, btn -> {
            assert minecraft != null;
            minecraft.setScreenAndShow(new PackSelectionScreen(minecraft.getResourcePackRepository(),
                    packRepository -> { minecraft.options.updateResourcePacks(packRepository); minecraft.setScreenAndShow(this); },
                    minecraft.getResourcePackDirectory(), Component.translatable("resourcePack.title")));
        });
        return y;
    }

    /**
     * Mixes options that also appear on the chat, controls and video pages with a few that appear
     * only here.
     */
    private int createAccessibilitySettings(int x, int y, int width) {
        assert minecraft != null;
        y = addSectionTitle("Audio", "Narrator and subtitles", y);
        y = addOptionWidget(minecraft.options.narrator(), x, y, width);
        y = addOptionWidget(minecraft.options.showSubtitles(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Visual", "Display accessibility", y);
        y = addOptionWidget(minecraft.options.backgroundForChatOnly(), x, y, width);
        y = addOptionWidget(minecraft.options.chatOpacity(), x, y, width);
        y = addOptionWidget(minecraft.options.textBackgroundOpacity(), x, y, width);
        y = addOptionWidget(minecraft.options.hideLightningFlash(), x, y, width);
        y = addOptionWidget(minecraft.options.darkMojangStudiosBackground(), x, y, width);
        y = addOptionWidget(minecraft.options.hideSplashTexts(), x, y, width);
        y = addOptionWidget(minecraft.options.highContrast(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Controls", "Input accessibility", y);
        y = addOptionWidget(minecraft.options.autoJump(), x, y, width);
        y = addOptionWidget(minecraft.options.toggleCrouch(), x, y, width);
        y = addOptionWidget(minecraft.options.toggleSprint(), x, y, width);
        y = addOptionWidget(minecraft.options.narratorHotkey(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Effects", "Motion and screen effects", y);
        y = addOptionWidget(minecraft.options.screenEffectScale(), x, y, width);
        y = addOptionWidget(minecraft.options.fovEffectScale(), x, y, width);
        y = addOptionWidget(minecraft.options.darknessEffectScale(), x, y, width);
        y = addOptionWidget(minecraft.options.damageTiltStrength(), x, y, width);
        return y;
    }

    /**
     * Builds one on/off row per player model part directly with CycleButton instead of from an
     * OptionInstance, and toggling a row updates that part's enabled state. The fixed height of 20
     * fits inside the optionHeight + 6 step.
     */
    private int createSkinSettings(int x, int y, int width) {
        y = addSectionTitle("Skin Layers", "Toggle visible skin parts", y);
        assert minecraft != null;
        for (PlayerModelPart modelPart : PlayerModelPart.values()) {
            CycleButton<Boolean> button = CycleButton.onOffBuilder(minecraft.options.isModelPartEnabled(modelPart))
                    .create(x, y, width, 20, modelPart.getName(), (cycleButton, enabled) -> minecraft.options.toggleModelPart(modelPart, enabled));
            button.active = true;
            contentWidgets.add(button);
            y += optionHeight + OPTION_SPACING;
        }
        y += SECTION_SPACING;

        y = addSectionTitle("Player Model", "Main hand preference", y);
        y = addOptionWidget(minecraft.options.mainHand(), x, y, width);
        return y;
    }

    /**
     * One volume slider per sound source, taken from getSoundSourceOptionInstance and grouped into
     * five sections, followed by subtitles and directional audio.
     */
    private int createSoundSettings(int x, int y, int width) {
        assert minecraft != null;
        y = addSectionTitle("Master Volume", "Overall audio control", y);
        y = addOptionWidget(minecraft.options.getSoundSourceOptionInstance(SoundSource.MASTER), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Music & Ambience", "Background audio", y);
        y = addOptionWidget(minecraft.options.getSoundSourceOptionInstance(SoundSource.MUSIC), x, y, width);
        y = addOptionWidget(minecraft.options.getSoundSourceOptionInstance(SoundSource.RECORDS), x, y, width);
        y = addOptionWidget(minecraft.options.getSoundSourceOptionInstance(SoundSource.AMBIENT), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Environment", "World sounds", y);
        y = addOptionWidget(minecraft.options.getSoundSourceOptionInstance(SoundSource.WEATHER), x, y, width);
        y = addOptionWidget(minecraft.options.getSoundSourceOptionInstance(SoundSource.BLOCKS), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Entities", "Creature and player sounds", y);
        y = addOptionWidget(minecraft.options.getSoundSourceOptionInstance(SoundSource.HOSTILE), x, y, width);
        y = addOptionWidget(minecraft.options.getSoundSourceOptionInstance(SoundSource.NEUTRAL), x, y, width);
        y = addOptionWidget(minecraft.options.getSoundSourceOptionInstance(SoundSource.PLAYERS), x, y, width);
        y = addOptionWidget(minecraft.options.getSoundSourceOptionInstance(SoundSource.VOICE), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Audio Features", "Advanced audio settings", y);
        y = addOptionWidget(minecraft.options.showSubtitles(), x, y, width);
        y = addOptionWidget(minecraft.options.directionalAudio(), x, y, width);
        return y;
    }

    /**
     * Two multiplayer toggles under a single section title.
     */
    private int createOnlineSettings(int x, int y, int width) {
        y = addSectionTitle("Online Settings", "Multiplayer preferences", y);
        assert minecraft != null;
        y = addOptionWidget(minecraft.options.realmsNotifications(), x, y, width);
        y = addOptionWidget(minecraft.options.allowServerListing(), x, y, width);
        return y;
    }

    /**
     * Records the title at the current y and reserves 40 px. renderContentArea draws the title at
     * y, the subtitle at y + 12 and an underline at y + 26, so options begin 13 px below the
     * underline.
     */
    private int addSectionTitle(String title, String subtitle, int y) {
        sectionHeaders.add(new SectionHeader(title, subtitle, y));
        return y + 40;
    }

    /**
     * option.createButton builds the control that fits the option's type, bound to the game
     * options. Rows advance by optionHeight + 6, so with optionHeight 23 the next row starts 29 px
     * lower.
     */
    private int addOptionWidget(OptionInstance<?> option, int x, int y, int width) {
        assert minecraft != null;
        AbstractWidget widget = option.createButton(minecraft.options, x, y, width);
        // Forced active so the row takes input whatever state createButton gave it.
        widget.active = true;
        contentWidgets.add(widget);
        return y + optionHeight + OPTION_SPACING;
    }

    /**
     * A plain button fixed at 20 px tall. It advances by the same step as option rows, so both
     * kinds line up in one column.
     */
    private int addActionButton(String text, int x, int y, int width, Button.OnPress onPress) {
        Button button = Button.builder(Component.literal(text), onPress)
                .bounds(x, y, width, 20)
                .build();
        button.active = true;
        contentWidgets.add(button);
        return y + optionHeight + OPTION_SPACING;
    }

    /**
     * Draws in a fixed order: background, sidebar with its own rows, header, content background
     * and section titles, then the registered widgets. Content widgets are shifted by the scroll
     * offset only for this frame.
     */
    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        extractBackground(graphics, mouseX, mouseY, delta);

        renderSidebar(graphics, mouseX, mouseY, delta);
        renderHeader(graphics);
        renderContentArea(graphics, mouseX, mouseY, delta);

        // Move content widgets by the scroll offset for drawing, then put them back
        for (AbstractWidget widget : contentWidgets) {
            // Content widgets keep unscrolled layout y values between frames. They are moved up
            // by the whole pixels of the offset only for this draw, and the loop below must undo
            // exactly this shift.
            widget.setY(widget.getY() - (int) contentScrollOffset);
        }

        // The scissor spans from the content pane's left and top edges to the screen edges.
        // Sidebar buttons are also registered renderables but lie left of contentAreaX, so super's
        // pass clips them and they show only where renderSidebar drew them. Widgets scrolled
        // upward are likewise hidden above the pane.
        graphics.enableScissor(contentAreaX, contentAreaY, width, height);
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        graphics.disableScissor();

        // Restores the layout y values; without this step the offset would build up on every
        // frame.
        for (AbstractWidget widget : contentWidgets) {
            widget.setY(widget.getY() + (int) contentScrollOffset);
        }
    }

    /**
     * Title and subtitle are centred as a two-line block with a 2 px gap. With header 40 and
     * lineHeight = 9, titleY = (40 - 18 - 2) / 2 = 10 and the subtitle is at 21.
     */
    private void renderHeader(GuiGraphicsExtractor graphics) {
        // Starts at sidebarWidth because renderSidebar paints the header strip above the sidebar
        // itself.
        graphics.fill(sidebarWidth, 0, width, headerHeight, HEADER_BG);
        graphics.fill(sidebarWidth, headerHeight - 1, width, headerHeight, SIDEBAR_DIVIDER);

        if (selectedCategory != null) {
            int titleY = (headerHeight - this.font.lineHeight * 2 - 2) / 2;
            graphics.text(this.font, selectedCategory.name(), sidebarWidth + contentPadding, titleY, SECTION_TITLE_COLOR, false);
            graphics.text(this.font, selectedCategory.subtitle(), sidebarWidth + contentPadding, titleY + this.font.lineHeight + 2, SECTION_SUBTITLE_COLOR, false);
        }
    }

    /**
     * Paints the sidebar background, its header segment with the screen title, the scrolled rows
     * clipped below the header, then Done without clipping, and a scrollbar when needed. Each row
     * gets a highlight chosen by its kind.
     */
    private void renderSidebar(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        graphics.fill(0, 0, sidebarWidth, height, SIDEBAR_BG);
        graphics.fill(sidebarWidth - 1, 0, sidebarWidth, height, SIDEBAR_DIVIDER);

        graphics.fill(0, 0, sidebarWidth, headerHeight, HEADER_BG);
        graphics.fill(0, headerHeight - 1, sidebarWidth, headerHeight, SIDEBAR_DIVIDER);
        // The title is centred vertically in the header: with header 43 and line height 9, y = 17.
        graphics.text(this.font, this.title, SIDEBAR_PADDING, (headerHeight - this.font.lineHeight) / 2, SECTION_TITLE_COLOR, false);

        int scissorY = headerHeight;
        // Same value as sidebarVisibleHeight: the band stops 16 + button height + 2 px above the
        // bottom, leaving room for Done.
        int scissorHeight = height - headerHeight - buttonHeight - BUTTON_SPACING - 16;
        // enableScissor takes corner coordinates, so the second y is scissorY + scissorHeight
        // rather than a height.
        graphics.enableScissor(0, scissorY, sidebarWidth, scissorY + scissorHeight);

        McCompat.posePush(graphics);
        // Rows are drawn at their layout y moved up by the offset, and the hover tests below
        // subtract the offset to match.
        McCompat.poseTranslate(graphics, 0, (float) -sidebarScrollOffset, 0);

        hoveredCategory = null;
        for (AbstractWidget button : sidebarButtons) {
            String buttonText = button.getMessage().getString();
            // Done is skipped here and drawn after the scissor and translation are removed, so it
            // never scrolls.
            if (buttonText.equals(Component.translatable("gui.done").getString())) continue;

            boolean isSodiumSubButton = buttonText.startsWith("└──");
            // A row counts as hovered only when the pointer is in the sidebar, within the row's
            // drawn span and inside the visible band, so rows scrolled out of view cannot be
            // hovered.
            boolean isHovered = mouseX < sidebarWidth && mouseY >= button.getY() - sidebarScrollOffset && mouseY < button.getY() + button.getHeight() - sidebarScrollOffset && mouseY >= scissorY && mouseY < scissorY + scissorHeight;

            boolean isSelected = false;
            // The category is found by label text; a row that matches no name gets neither hover
            // nor selection.
            if (!isSodiumSubButton) {
                for (OptionCategory cat : categories) {
                    if (cat.name().equals(buttonText)) {
                        if (isHovered) hoveredCategory = cat;
                        if (cat == selectedCategory) isSelected = true;
                        break;
                    }
                }
            }

            if (isSodiumSubButton) {
                if (isHovered) graphics.fill(button.getX() - 2, button.getY(), button.getX() + button.getWidth() + 2, button.getY() + button.getHeight(), 0x40FFFFFF);
                int lineX = button.getX() - 8;
                int lineY1 = button.getY() - 4;
                int lineY2 = button.getY() + button.getHeight() / 2;
                graphics.fill(lineX, lineY1, lineX + 1, lineY2, ACCENT_COLOR);
                graphics.fill(lineX, lineY2, button.getX(), lineY2 + 1, ACCENT_COLOR);
            } else if (isSelected) {
                graphics.fill(button.getX(), button.getY(), button.getX() + button.getWidth(), button.getY() + button.getHeight(), SELECTED_CATEGORY_BG);
                graphics.fill(button.getX(), button.getY(), button.getX() + 3, button.getY() + button.getHeight(), ACCENT_COLOR);
            } else if (isHovered) {
                graphics.fill(button.getX(), button.getY(), button.getX() + button.getWidth(), button.getY() + button.getHeight(), HOVER_CATEGORY_BG);
            }

            // The mouse y is moved down by the offset so that the widget's own hover check, done
            // in layout coordinates, agrees with where it is drawn.
            button.extractRenderState(graphics, mouseX, (int)(mouseY + sidebarScrollOffset), delta);
        }

        McCompat.posePop(graphics);
        graphics.disableScissor();

        for (AbstractWidget button : sidebarButtons) {
            if (button.getMessage().getString().equals(Component.translatable("gui.done").getString())) {
                button.extractRenderState(graphics, mouseX, mouseY, delta);
            }
        }

        // The scrollbar sits 8 px inside the sidebar's right edge and covers the scissor band.
        if (sidebarTotalHeight > sidebarVisibleHeight) {
            drawScrollbar(graphics, sidebarWidth - 8, scissorY, scissorHeight, sidebarTotalHeight, sidebarScrollOffset);
        }
    }

    /**
     * Fills the content pane and draws section titles through the content offset; the widgets are
     * drawn later by extractRenderState. Returns early when the pane has no area.
     */
    private void renderContentArea(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if(contentAreaWidth <= 0 || contentAreaHeight <= 0) return;
        graphics.fill(contentAreaX, contentAreaY, width, height, CONTENT_BG);
        graphics.enableScissor(contentAreaX, contentAreaY, width, height);

        McCompat.posePush(graphics);
        McCompat.poseTranslate(graphics, 0, (float) -contentScrollOffset, 0);

        for (SectionHeader header : sectionHeaders) {
            int headerY = header.y();
            graphics.text(font, header.title(), contentAreaX + contentPadding, headerY, SECTION_TITLE_COLOR, false);
            graphics.text(font, header.subtitle(), contentAreaX + contentPadding, headerY + 12, SECTION_SUBTITLE_COLOR, false);
            // The underline is as wide as the title text and sits 26 px below the header's y.
            graphics.fill(contentAreaX + contentPadding, headerY + 26, contentAreaX + contentPadding + font.width(header.title()), headerY + 27, 0x40FFFFFF);
        }

        McCompat.posePop(graphics);
        graphics.disableScissor();

        // The scrollbar starts below the top padding, spans the visible content height and sits 10
        // px from the screen edge.
        if (contentTotalHeight > contentVisibleHeight) {
            int scrollbarX = width - 10;
            drawScrollbar(graphics, scrollbarX, contentAreaY + contentPadding, contentVisibleHeight, contentTotalHeight, contentScrollOffset);
        }
    }

    /**
     * Thumb length is the visible share of the track, but at least 30 px. Its travel is the track
     * minus the thumb, scaled by how far the offset is toward its maximum. With visible 400, total
     * 800 and offset 200: thumb 200, ratio 200 / 400 = 0.5, so the thumb starts 100 px below
     * yStart.
     */
    private void drawScrollbar(GuiGraphicsExtractor graphics, int x, int yStart, int visibleHeight, int totalHeight, double scrollOffset) {
        int scrollbarWidth = 4;
        float contentRatio = (float) visibleHeight / totalHeight;
        int thumbHeight = Math.max(30, (int)(visibleHeight * contentRatio));
        // The guard keeps the ratio at 0 instead of dividing by zero or by a negative range.
        float scrollRatio = totalHeight > visibleHeight ? (float) scrollOffset / (totalHeight - visibleHeight) : 0;
        int thumbY = yStart + (int)((visibleHeight - thumbHeight) * scrollRatio);

        graphics.fill(x, yStart, x + scrollbarWidth, yStart + visibleHeight, SCROLLBAR_TRACK);
        // The thumb is inset 1 px at the sides and 2 px at the ends.
        graphics.fill(x + 1, thumbY + 2, x + scrollbarWidth - 1, thumbY + thumbHeight - 2, SCROLLBAR_THUMB);
    }

    /**
     * Each wheel notch moves 30 px, and a positive scrollY lowers the offset toward the top. The
     * pane is picked by pointer x alone, and the event is always reported as handled. Example: a
     * content offset of 50 with scrollY 1 becomes 20, and a sidebar with total 250 under visible
     * 995 has a maximum of 0, so it stays at 0.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        double scrollAmount = scrollY * 30.0;

        if (mouseX < sidebarWidth) {
            int maxScroll = Math.max(0, sidebarTotalHeight - sidebarVisibleHeight);
            sidebarScrollOffset = Mth.clamp(sidebarScrollOffset - scrollAmount, 0, maxScroll);
        } else {
            int maxScroll = Math.max(0, contentTotalHeight - contentVisibleHeight);
            contentScrollOffset = Mth.clamp(contentScrollOffset - scrollAmount, 0, maxScroll);
        }
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        // Widgets take their scrolled, drawn places for the click and are put back after it, as in
        // extractRenderState. Done, the last sidebar button, does not scroll.
        List<AbstractWidget> rows = List.copyOf(sidebarButtons.subList(0, sidebarButtons.size() - 1));
        // Shifts use the whole-pixel offsets, as drawing does, so each shift and its undo cancel
        // exactly.
        for (AbstractWidget widget : contentWidgets) widget.setY(widget.getY() - (int) contentScrollOffset);
        for (AbstractWidget widget : rows) widget.setY(widget.getY() - (int) sidebarScrollOffset);
        // When the press selects a category, selectCategory rebuilds contentWidgets and zeroes the
        // content offset, so the restore loop below adds 0 to the new widgets.
        boolean clicked = super.mouseClicked(event, doubled);
        for (AbstractWidget widget : contentWidgets) widget.setY(widget.getY() + (int) contentScrollOffset);
        for (AbstractWidget widget : rows) widget.setY(widget.getY() + (int) sidebarScrollOffset);
        return clicked;
    }

    /**
     * Screen calls onClose on Escape; here it returns to the parent, as Done does.
     */
    @Override
    public void onClose() {
        if (minecraft != null) minecraft.setScreenAndShow(parent);
    }

    /**
     * Picks the create method in loadCategoryContent's switch, which has one case per constant.
     */
    private enum CategoryType { VIDEO, CONTROLS, LANGUAGE, CHAT, RESOURCE_PACKS, ACCESSIBILITY, SKIN, SOUNDS, ONLINE }
    /**
     * The name is shown in the sidebar and the header and is the key renderSidebar matches rows
     * by. The subtitle appears under the header title.
     */
    private record OptionCategory(String name, String subtitle, CategoryType type, String id) {}
    /**
     * y is the unscrolled layout position recorded by addSectionTitle.
     */
    private record SectionHeader(String title, String subtitle, int y) {}
}
