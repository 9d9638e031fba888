package org.bridazo.horizonui.core.gui.screens.options;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1664;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_426;
import net.minecraft.class_437;
import net.minecraft.class_458;
import net.minecraft.class_5375;
import net.minecraft.class_5676;
import net.minecraft.class_7172;

import org.jetbrains.annotations.NotNull;
import org.bridazo.horizonui.core.gui.button.TextButton;
import org.bridazo.horizonui.utils.ModUtils;

/**
 * Settings screen with a category sidebar on the left, a header strip along the top and a
 * scrollable content area. All sizes are recomputed on every init, so a resize rebuilds the layout
 * for the same selected category.
 */
public class OptionsScreen extends class_437 {
    /**
     * Each size below is a fraction of the screen width or height, truncated to int and then
     * clamped to its MIN/MAX pair. For example, at a width of 1920 the sidebar is 192, which lies
     * inside 180..250. At a height of 1080 the button height is 21, which is raised to 24.
     */
    private static final float sidebarWidth_PERCENT = 0.10f;
    private static final int SIDEBAR_MIN_WIDTH = 180;
    private static final int SIDEBAR_MAX_WIDTH = 250;
    private static final float buttonHeight_SCALE = 0.020f;
    private static final int BUTTON_MIN_HEIGHT = 24;
    private static final int BUTTON_MAX_HEIGHT = 40;
    private static final int BUTTON_SPACING = 2;
    private static final int SIDEBAR_PADDING = 8;
    private static final float contentPadding_SCALE = 0.015f;
    private static final int CONTENT_MIN_PADDING = 12;
    private static final int CONTENT_MAX_PADDING = 30;
    private static final float optionHeight_SCALE = 0.022f;
    private static final int OPTION_MIN_HEIGHT = 20;
    private static final int OPTION_MAX_HEIGHT = 32;
    private static final int OPTION_SPACING = 6;
    private static final int SECTION_SPACING = 20;
    private static final float headerHeight_SCALE = 0.04f;
    private static final int HEADER_MIN_HEIGHT = 40;
    private static final int HEADER_MAX_HEIGHT = 60;
    /**
     * Colours are packed ints with alpha in the top byte. 0xFF is opaque, while the 0x30 and 0x80
     * scrollbar colours are translucent.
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

    /**
     * Screen that Done and close return to. It is also passed as the parent to the Sodium screen.
     */
    private final class_437 parent;
    private final List<OptionCategory> categories = new ArrayList<>();
    private OptionCategory selectedCategory;
    private OptionCategory hoveredCategory;
    private int sidebarWidth, buttonHeight, contentPadding, optionHeight, headerHeight;
    private int contentAreaX, contentAreaY, contentAreaWidth, contentAreaHeight;
    private double sidebarScrollOffset = 0, contentScrollOffset = 0;
    private int sidebarTotalHeight = 0, sidebarVisibleHeight = 0;
    private int contentTotalHeight = 0, contentVisibleHeight = 0;
    private final List<class_339> sidebarButtons = new ArrayList<>();
    private final List<class_339> contentWidgets = new ArrayList<>();
    private final List<SectionHeader> sectionHeaders = new ArrayList<>();

    /**
     * Categories are built once here rather than in init, so the selection survives re-inits
     * caused by resizing.
     */
    public OptionsScreen(class_437 parent) {
        super(class_2561.method_43471("options.title"));
        this.parent = parent;
        initializeCategories();
    }

    /**
     * Sodium is reached only by reflection, so this class has no compile-time dependency on it.
     * Any failure is printed and the current screen stays open.
     */
    private void openSodiumScreen() {
        try {
            // Assertions run only with -ea. Without them, a null client shows up as a
            // NullPointerException, which the outer catch logs.
            assert field_22787 != null;
            Class<?> sodiumClass;
            try {
                sodiumClass = Class.forName("net.caffeinemc.mods.sodium.client.gui.SodiumOptionsGUI");
            } catch (ClassNotFoundException e) {
                System.err.println("Could not find Sodium class");
                return;
            }
            try {
                Method createMethod = sodiumClass.getMethod("createScreen", class_437.class);
                // invoke with a null target only works for a static createScreen. An instance
                // method throws here and ends in the outer catch.
                Object sodiumScreen = createMethod.invoke(null, parent);
                field_22787.method_1507((class_437) sodiumScreen);
            } catch (NoSuchMethodException e) {
                // The constructor fallback runs only when createScreen does not exist. If
                // createScreen exists but throws, the error goes to the outer catch and this
                // fallback is not tried.
                Object sodiumScreen = sodiumClass.getConstructor(class_437.class).newInstance(parent);
                field_22787.method_1507((class_437) sodiumScreen);
            }
        } catch (Exception e) {
            System.err.println("Failed to open Sodium screen:");
            e.printStackTrace();
        }
    }

    /**
     * Insertion order is sidebar order, and the first entry is the initial selection. getFirst
     * throws on an empty list, so at least one category must be added.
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

    /**
     * Runs on first open and on every resize. Dimensions must be computed before the content
     * rectangle, and the rectangle before loading content, because each step reads the previous
     * one.
     */
    @Override
    protected void method_25426() {
        super.method_25426();
        calculateResponsiveDimensions();
        contentAreaX = sidebarWidth;
        contentAreaY = headerHeight;
        contentAreaWidth = field_22789 - sidebarWidth;
        contentAreaHeight = field_22790 - headerHeight;
        initSidebar();
        loadCategoryContent(selectedCategory);
    }

    /**
     * Worked example at 1280x720. Sidebar 128 becomes 180. Button 14 becomes 24. Padding stays 19.
     * Option row 15 becomes 20. Header 28 becomes 40.
     */
    private void calculateResponsiveDimensions() {
        sidebarWidth = class_3532.method_15340((int)(field_22789 * sidebarWidth_PERCENT), SIDEBAR_MIN_WIDTH, SIDEBAR_MAX_WIDTH);
        buttonHeight = class_3532.method_15340((int)(field_22790 * buttonHeight_SCALE), BUTTON_MIN_HEIGHT, BUTTON_MAX_HEIGHT);
        contentPadding = class_3532.method_15340((int)(field_22789 * contentPadding_SCALE), CONTENT_MIN_PADDING, CONTENT_MAX_PADDING);
        optionHeight = class_3532.method_15340((int)(field_22790 * optionHeight_SCALE), OPTION_MIN_HEIGHT, OPTION_MAX_HEIGHT);
        headerHeight = class_3532.method_15340((int)(field_22790 * headerHeight_SCALE), HEADER_MIN_HEIGHT, HEADER_MAX_HEIGHT);
    }

    /**
     * Old buttons are removed first so that repeated inits do not stack duplicate widgets.
     */
    private void initSidebar() {
        for (class_339 widget : sidebarButtons) method_37066(widget);
        sidebarButtons.clear();

        // Visible list height leaves room for the header, the Done button, its spacing and a 16 px
        // margin. It must equal scissorHeight in renderSidebar.
        sidebarVisibleHeight = field_22790 - headerHeight - 16 - buttonHeight - BUTTON_SPACING;

        int yPos = headerHeight + SIDEBAR_PADDING;
        for (OptionCategory category : categories) {
            // Each lambda captures its own loop variable, so each button selects its own category.
            TextButton button = new TextButton(
                    SIDEBAR_PADDING, yPos, sidebarWidth - SIDEBAR_PADDING * 2, buttonHeight,
                    class_2561.method_43470(category.name()),
                    btn -> selectCategory(category), TextButton.TextAlign.LEFT
            );
            sidebarButtons.add(button);
            method_37063(button);
            yPos += buttonHeight + BUTTON_SPACING;

            // The Sodium entry sits directly under Video, indented 10 px and 4 px shorter. Its
            // label must keep the "└──" prefix because renderSidebar recognises it by that prefix.
            if (ModUtils.isModLoaded("sodium") && category.type() == CategoryType.VIDEO) {
                int subButtonIndent = 10;
                TextButton sodiumButton = new TextButton(
                        SIDEBAR_PADDING + subButtonIndent,
                        yPos,
                        sidebarWidth - SIDEBAR_PADDING * 2 - subButtonIndent,
                        buttonHeight - 4,
                        class_2561.method_43470("└── Open Sodium Screen"),
                        btn -> openSodiumScreen(),
                        TextButton.TextAlign.LEFT
                );
                sidebarButtons.add(sodiumButton);
                method_37063(sodiumButton);
                yPos += (buttonHeight - 4) + BUTTON_SPACING;
            }
        }

        // Done is pinned to the bottom and does not advance yPos, so it is not part of the
        // scrolling list. renderSidebar finds it by comparing its text with the "gui.done"
        // translation.
        TextButton backButton = new TextButton(
                SIDEBAR_PADDING, field_22790 - SIDEBAR_PADDING - buttonHeight, sidebarWidth - SIDEBAR_PADDING * 2, buttonHeight,
                class_2561.method_43471("gui.done"),
                btn -> { assert field_22787 != null; field_22787.method_1507(parent); }, TextButton.TextAlign.CENTER
        );
        sidebarButtons.add(backButton);
        method_37063(backButton);

        // Total height counts the category rows and the Sodium row, but not Done.
        sidebarTotalHeight = yPos + SIDEBAR_PADDING;
    }

    /**
     * Content scroll is reset so the new category opens at its top.
     */
    private void selectCategory(OptionCategory category) {
        selectedCategory = category;
        contentScrollOffset = 0;
        for (class_339 widget : contentWidgets) method_37066(widget);
        contentWidgets.clear();
        sectionHeaders.clear();
        loadCategoryContent(category);
    }

    /**
     * Widgets are collected into contentWidgets and registered only at the end. Section headers
     * are not widgets and are drawn by renderContentArea.
     */
    private void loadCategoryContent(OptionCategory category) {
        for (class_339 widget : contentWidgets) method_37066(widget);
        contentWidgets.clear();
        sectionHeaders.clear();

        // Visible height excludes the header and the padding above and below the content.
        contentVisibleHeight = field_22790 - headerHeight - contentPadding * 2;
        assert field_22787 != null;
        int yPos = contentAreaY + contentPadding;
        int xPos = contentAreaX + contentPadding;
        // Besides padding on both sides, 16 px more is kept on the right for the content scrollbar
        // at x = width - 10.
        int widgetWidth = contentAreaWidth - contentPadding * 2 - 16;

        // A CategoryType without a case here leaves yPos unchanged. Content height then becomes
        // just the two paddings and nothing is shown.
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
        // Height is measured from the top of the content area, not from the screen top.
        contentTotalHeight = yPos + contentPadding - contentAreaY;
        for (class_339 widget : contentWidgets) method_37063(widget);
    }

    /**
     * Each builder takes the next free y and returns the y below its last row. Sections are
     * separated by SECTION_SPACING.
     */
    private int createVideoSettings(int x, int y, int width) {
        assert field_22787 != null;
        y = addSectionTitle("Graphics", "Rendering quality settings", y);
        y = addOptionWidget(field_22787.field_1690.method_42534(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42503(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42510(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_41798(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Quality", "Visual quality options", y);
        y = addOptionWidget(field_22787.field_1690.method_41792(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42475(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42528(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42435(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42517(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42563(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Performance", "Frame rate and optimization", y);
        y = addOptionWidget(field_22787.field_1690.method_42524(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42433(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Display", "Screen and interface settings", y);
        y = addOptionWidget(field_22787.field_1690.method_42474(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42447(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42473(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42448(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42565(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Effects", "Visual effect settings", y);
        y = addOptionWidget(field_22787.field_1690.method_42453(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42454(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42452(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_48580(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_48581(), x, y, width);
        return y;
    }

    private int createControlsSettings(int x, int y, int width) {
        y = addSectionTitle("Keybindings", "Configure keyboard controls", y);
        // Sub-screens are opened with this screen as parent so that leaving them comes back here.
        y = addActionButton("Configure Controls...", x, y, width, btn -> {
            assert field_22787 != null; field_22787.method_1507(new class_458(this, field_22787.field_1690));
        });
        y += SECTION_SPACING;

        y = addSectionTitle("Mouse Settings", "Mouse sensitivity and behavior", y);
        assert field_22787 != null;
        y = addOptionWidget(field_22787.field_1690.method_42495(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42438(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42446(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Movement", "Movement options", y);
        y = addOptionWidget(field_22787.field_1690.method_42423(), x, y, width);
        return y;
    }

    private int createLanguageSettings(int x, int y, int width) {
        y = addSectionTitle("Language", "Select game language", y);
        y = addActionButton("Select Language...", x, y, width, btn -> {
            assert field_22787 != null; field_22787.method_1507(new class_426(this, field_22787.field_1690, field_22787.method_1526()));
        });
        y += SECTION_SPACING;

        y = addSectionTitle("Font Settings", "Text rendering options", y);
        assert field_22787 != null;
        y = addOptionWidget(field_22787.field_1690.method_42437(), x, y, width);
        return y;
    }

    private int createChatSettings(int x, int y, int width) {
        assert field_22787 != null;
        y = addSectionTitle("Chat Display", "Visibility and links", y);
        y = addOptionWidget(field_22787.field_1690.method_42539(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42427(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42429(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42431(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Appearance", "Visual customization", y);
        y = addOptionWidget(field_22787.field_1690.method_42542(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42550(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42445(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42554(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42546(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Dimensions", "Chat window size", y);
        y = addOptionWidget(field_22787.field_1690.method_42556(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_41803(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_41801(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Features", "Chat functionality", y);
        y = addOptionWidget(field_22787.field_1690.method_42561(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42476(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42425(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42451(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42442(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_44026(), x, y, width);
        return y;
    }

    private int createResourcePacksSettings(int x, int y, int width) {
        y = addSectionTitle("Resource Packs", "Manage texture and asset packs", y);
        y = addActionButton("Open Resource Pack Folder...", x, y, width, btn -> {
            assert field_22787 != null;
            // The callback hands the chosen packs to the options object and then reopens this
            // screen.
            field_22787.method_1507(new class_5375(field_22787.method_1520(),
                    packRepository -> { field_22787.field_1690.method_49598(packRepository); field_22787.method_1507(this); },
                    field_22787.method_1479(), class_2561.method_43471("resourcePack.title")));
        });
        return y;
    }

    private int createAccessibilitySettings(int x, int y, int width) {
        assert field_22787 != null;
        y = addSectionTitle("Audio", "Narrator and subtitles", y);
        // Some options also appear in other categories. Only the selected category's widgets exist
        // at any one time.
        y = addOptionWidget(field_22787.field_1690.method_42476(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42443(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Visual", "Display accessibility", y);
        y = addOptionWidget(field_22787.field_1690.method_42445(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42542(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42550(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_41784(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_41772(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_54581(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_49600(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Controls", "Input accessibility", y);
        y = addOptionWidget(field_22787.field_1690.method_42423(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42449(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42450(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_53530(), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Effects", "Motion and screen effects", y);
        y = addOptionWidget(field_22787.field_1690.method_42453(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42454(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42472(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_48974(), x, y, width);
        return y;
    }

    private int createSkinSettings(int x, int y, int width) {
        y = addSectionTitle("Skin Layers", "Toggle visible skin parts", y);
        assert field_22787 != null;
        // One toggle per value, in the enum's declaration order. The button is fixed at 20 px
        // tall, while the row advance uses optionHeight.
        for (class_1664 modelPart : class_1664.values()) {
            class_5676<Boolean> button = class_5676.method_32613(field_22787.field_1690.method_32594(modelPart))
                    .method_32617(x, y, width, 20, modelPart.method_7428(), (cycleButton, enabled) -> field_22787.field_1690.method_1631(modelPart, enabled));
            button.field_22763 = true;
            contentWidgets.add(button);
            y += optionHeight + OPTION_SPACING;
        }
        y += SECTION_SPACING;

        y = addSectionTitle("Player Model", "Main hand preference", y);
        y = addOptionWidget(field_22787.field_1690.method_42552(), x, y, width);
        return y;
    }

    private int createSoundSettings(int x, int y, int width) {
        assert field_22787 != null;
        y = addSectionTitle("Master Volume", "Overall audio control", y);
        y = addOptionWidget(field_22787.field_1690.method_45578(class_3419.field_15250), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Music & Ambience", "Background audio", y);
        y = addOptionWidget(field_22787.field_1690.method_45578(class_3419.field_15253), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_45578(class_3419.field_15247), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_45578(class_3419.field_15256), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Environment", "World sounds", y);
        y = addOptionWidget(field_22787.field_1690.method_45578(class_3419.field_15252), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_45578(class_3419.field_15245), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Entities", "Creature and player sounds", y);
        y = addOptionWidget(field_22787.field_1690.method_45578(class_3419.field_15251), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_45578(class_3419.field_15254), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_45578(class_3419.field_15248), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_45578(class_3419.field_15246), x, y, width);
        y += SECTION_SPACING;

        y = addSectionTitle("Audio Features", "Advanced audio settings", y);
        y = addOptionWidget(field_22787.field_1690.method_42443(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42444(), x, y, width);
        return y;
    }

    private int createOnlineSettings(int x, int y, int width) {
        y = addSectionTitle("Online Settings", "Multiplayer preferences", y);
        assert field_22787 != null;
        y = addOptionWidget(field_22787.field_1690.method_42440(), x, y, width);
        y = addOptionWidget(field_22787.field_1690.method_42441(), x, y, width);
        return y;
    }

    /**
     * Reserves 40 px. renderContentArea draws the title at y, the subtitle at y+12 and the
     * underline at y+26, all inside that band.
     */
    private int addSectionTitle(String title, String subtitle, int y) {
        sectionHeaders.add(new SectionHeader(title, subtitle, y));
        return y + 40;
    }

    /**
     * Rows advance by optionHeight + OPTION_SPACING whatever height the widget has. At
     * optionHeight 20, each row takes 26 px.
     */
    private int addOptionWidget(class_7172<?> option, int x, int y, int width) {
        assert field_22787 != null;
        class_339 widget = option.method_18520(field_22787.field_1690, x, y, width);
        widget.field_22763 = true;
        contentWidgets.add(widget);
        return y + optionHeight + OPTION_SPACING;
    }

    /**
     * Fixed 20 px tall, using the same row advance as option widgets.
     */
    private int addActionButton(String text, int x, int y, int width, class_4185.class_4241 onPress) {
        class_4185 button = class_4185.method_46430(class_2561.method_43470(text), onPress)
                .method_46434(x, y, width, 20)
                .method_46431();
        button.field_22763 = true;
        contentWidgets.add(button);
        return y + optionHeight + OPTION_SPACING;
    }

    /**
     * Order matters. The background comes first, then the sidebar, header and content backgrounds,
     * and the widgets are drawn on top by super.
     */
    @Override
    public void method_25394(@NotNull class_332 graphics, int mouseX, int mouseY, float delta) {
        method_25420(graphics, mouseX, mouseY, delta);

        renderSidebar(graphics, mouseX, mouseY, delta);
        renderHeader(graphics);
        renderContentArea(graphics, mouseX, mouseY, delta);

        // Move content widgets by the scroll offset for drawing, then put them back
        for (class_339 widget : contentWidgets) {
            // Content widgets keep unscrolled layout y values between frames. They are moved up
            // only for this draw, and the loop below must undo exactly this shift.
            widget.method_46419((int)(widget.method_46427() - contentScrollOffset));
        }

        // Clipping to the content rectangle keeps anything drawn by super out of the sidebar and
        // header. The sidebar buttons are drawn in renderSidebar instead.
        graphics.method_44379(contentAreaX, contentAreaY, field_22789, field_22790);
        super.method_25394(graphics, mouseX, mouseY, delta);
        graphics.method_44380();

        for (class_339 widget : contentWidgets) {
            widget.method_46419((int)(widget.method_46427() + contentScrollOffset));
        }
    }

    /**
     * Title and subtitle are centred as a two-line block with a 2 px gap. With header 40 and
     * field_2033 = 9, titleY = (40 - 18 - 2) / 2 = 10 and the subtitle is at 21.
     */
    private void renderHeader(class_332 graphics) {
        graphics.method_25294(sidebarWidth, 0, field_22789, headerHeight, HEADER_BG);
        graphics.method_25294(sidebarWidth, headerHeight - 1, field_22789, headerHeight, SIDEBAR_DIVIDER);

        if (selectedCategory != null) {
            int titleY = (headerHeight - this.field_22793.field_2033 * 2 - 2) / 2;
            graphics.method_51433(this.field_22793, selectedCategory.name(), sidebarWidth + contentPadding, titleY, SECTION_TITLE_COLOR, false);
            graphics.method_51433(this.field_22793, selectedCategory.subtitle(), sidebarWidth + contentPadding, titleY + this.field_22793.field_2033 + 2, SECTION_SUBTITLE_COLOR, false);
        }
    }

    /**
     * Buttons are told apart by their text. Done is skipped inside the scrolled, clipped pass and
     * drawn afterwards so it stays fixed. Sub-buttons are found by prefix, and categories by name.
     */
    private void renderSidebar(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_25294(0, 0, sidebarWidth, field_22790, SIDEBAR_BG);
        graphics.method_25294(sidebarWidth - 1, 0, sidebarWidth, field_22790, SIDEBAR_DIVIDER);

        // Paints the header strip over the top of the sidebar background so that the header spans
        // the full width.
        graphics.method_25294(0, 0, sidebarWidth, headerHeight, HEADER_BG);
        graphics.method_25294(0, headerHeight - 1, sidebarWidth, headerHeight, SIDEBAR_DIVIDER);
        graphics.method_51439(this.field_22793, this.field_22785, SIDEBAR_PADDING, (headerHeight - this.field_22793.field_2033) / 2, SECTION_TITLE_COLOR, false);

        int scissorY = headerHeight;
        int scissorHeight = field_22790 - headerHeight - buttonHeight - BUTTON_SPACING - 16;
        graphics.method_44379(0, scissorY, sidebarWidth, scissorY + scissorHeight);

        graphics.method_51448().method_22903();
        // Rows are drawn shifted up by the scroll offset, while button positions stay unscrolled.
        graphics.method_51448().method_22904(0, -sidebarScrollOffset, 0);

        hoveredCategory = null;
        for (class_339 button : sidebarButtons) {
            String buttonText = button.method_25369().getString();
            if (buttonText.equals(class_2561.method_43471("gui.done").getString())) continue;

            boolean isSodiumSubButton = buttonText.startsWith("└──");
            // Hover compares the mouse with scrolled positions and also requires it to be inside
            // the clip band, so rows scrolled out of view cannot be hovered.
            boolean isHovered = mouseX < sidebarWidth && mouseY >= button.method_46427() - sidebarScrollOffset && mouseY < button.method_46427() + button.method_25364() - sidebarScrollOffset && mouseY >= scissorY && mouseY < scissorY + scissorHeight;

            boolean isSelected = false;
            if (!isSodiumSubButton) {
                for (OptionCategory cat : categories) {
                    // The first category whose name equals the label wins, so category names
                    // should be unique.
                    if (cat.name().equals(buttonText)) {
                        if (isHovered) hoveredCategory = cat;
                        if (cat == selectedCategory) isSelected = true;
                        break;
                    }
                }
            }

            if (isSodiumSubButton) {
                if (isHovered) graphics.method_25294(button.method_46426() - 2, button.method_46427(), button.method_46426() + button.method_25368() + 2, button.method_46427() + button.method_25364(), 0x40FFFFFF);
                // Connector drawn 8 px left of the sub-button. It runs vertically from 4 px above
                // the button to its middle, then horizontally to the button's left edge.
                int lineX = button.method_46426() - 8;
                int lineY1 = button.method_46427() - 4;
                int lineY2 = button.method_46427() + button.method_25364() / 2;
                graphics.method_25294(lineX, lineY1, lineX + 1, lineY2, ACCENT_COLOR);
                graphics.method_25294(lineX, lineY2, button.method_46426(), lineY2 + 1, ACCENT_COLOR);
            } else if (isSelected) {
                graphics.method_25294(button.method_46426(), button.method_46427(), button.method_46426() + button.method_25368(), button.method_46427() + button.method_25364(), SELECTED_CATEGORY_BG);
                // 3 px accent bar on the left edge of the selected row.
                graphics.method_25294(button.method_46426(), button.method_46427(), button.method_46426() + 3, button.method_46427() + button.method_25364(), ACCENT_COLOR);
            } else if (isHovered) {
                graphics.method_25294(button.method_46426(), button.method_46427(), button.method_46426() + button.method_25368(), button.method_46427() + button.method_25364(), HOVER_CATEGORY_BG);
            }

            // Mouse y is shifted by the same offset so that the button's own hover check matches
            // the translated drawing.
            button.method_25394(graphics, mouseX, (int)(mouseY + sidebarScrollOffset), delta);
        }

        graphics.method_51448().method_22909();
        graphics.method_44380();

        for (class_339 button : sidebarButtons) {
            if (button.method_25369().getString().equals(class_2561.method_43471("gui.done").getString())) {
                button.method_25394(graphics, mouseX, mouseY, delta);
            }
        }

        // A scrollbar appears only when the list overflows.
        if (sidebarTotalHeight > sidebarVisibleHeight) {
            drawScrollbar(graphics, sidebarWidth - 8, scissorY, scissorHeight, sidebarTotalHeight, sidebarScrollOffset);
        }
    }

    private void renderContentArea(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Skipped when the window is narrower than the clamped sidebar width or shorter than the
        // header.
        if(contentAreaWidth <= 0 || contentAreaHeight <= 0) return;
        graphics.method_25294(contentAreaX, contentAreaY, field_22789, field_22790, CONTENT_BG);
        graphics.method_44379(contentAreaX, contentAreaY, field_22789, field_22790);

        graphics.method_51448().method_22903();
        graphics.method_51448().method_22904(0, -contentScrollOffset, 0);

        for (SectionHeader header : sectionHeaders) {
            int headerY = header.y();
            graphics.method_51433(field_22793, header.title(), contentAreaX + contentPadding, headerY, SECTION_TITLE_COLOR, false);
            graphics.method_51433(field_22793, header.subtitle(), contentAreaX + contentPadding, headerY + 12, SECTION_SUBTITLE_COLOR, false);
            graphics.method_25294(contentAreaX + contentPadding, headerY + 26, contentAreaX + contentPadding + field_22793.method_1727(header.title()), headerY + 27, 0x40FFFFFF);
        }

        graphics.method_51448().method_22909();
        graphics.method_44380();

        if (contentTotalHeight > contentVisibleHeight) {
            int scrollbarX = field_22789 - 10;
            drawScrollbar(graphics, scrollbarX, contentAreaY + contentPadding, contentVisibleHeight - contentPadding * 2, contentTotalHeight, contentScrollOffset);
        }
    }

    /**
     * Thumb length is proportional to the visible fraction, with a minimum of 30. Its position is
     * proportional to offset / (total - visible). For example, visible 400 and total 1000 give a
     * thumb of 160. An offset of 300 out of 600 places it 120 px down.
     */
    private void drawScrollbar(class_332 graphics, int x, int yStart, int visibleHeight, int totalHeight, double scrollOffset) {
        int scrollbarWidth = 4;
        float contentRatio = (float) visibleHeight / totalHeight;
        int thumbHeight = Math.max(30, (int)(visibleHeight * contentRatio));
        // The guard avoids dividing by zero when the content fits.
        float scrollRatio = totalHeight > visibleHeight ? (float) scrollOffset / (totalHeight - visibleHeight) : 0;
        int thumbY = yStart + (int)((visibleHeight - thumbHeight) * scrollRatio);

        graphics.method_25294(x, yStart, x + scrollbarWidth, yStart + visibleHeight, SCROLLBAR_TRACK);
        // The thumb is inset 1 px on each side and 2 px at each end inside the track.
        graphics.method_25294(x + 1, thumbY + 2, x + scrollbarWidth - 1, thumbY + thumbHeight - 2, SCROLLBAR_THUMB);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // 30 px per wheel step. A positive scrollY lowers the offset, which scrolls toward the
        // top.
        double scrollAmount = scrollY * 30.0;

        // The pane is chosen by mouse x alone. Each offset is clamped to 0..(total - visible),
        // with a maximum of 0 when the content fits. The event is always reported as handled.
        if (mouseX < sidebarWidth) {
            int maxScroll = Math.max(0, sidebarTotalHeight - sidebarVisibleHeight);
            sidebarScrollOffset = class_3532.method_15350(sidebarScrollOffset - scrollAmount, 0, maxScroll);
        } else {
            int maxScroll = Math.max(0, contentTotalHeight - contentVisibleHeight);
            contentScrollOffset = class_3532.method_15350(contentScrollOffset - scrollAmount, 0, maxScroll);
        }
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25419() {
        // Closing returns to the parent screen instead of leaving the menu. Nothing happens if
        // there is no client.
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    private enum CategoryType { VIDEO, CONTROLS, LANGUAGE, CHAT, RESOURCE_PACKS, ACCESSIBILITY, SKIN, SOUNDS, ONLINE }
    private record OptionCategory(String name, String subtitle, CategoryType type, String id) {}
    /**
     * y is in unscrolled layout coordinates. renderContentArea applies the scroll offset.
     */
    private record SectionHeader(String title, String subtitle, int y) {}
}
