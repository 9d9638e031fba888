/*
 * Builds the mod's settings screen. Values are copied from Config into fields, edited across five
 * sidebar tabs, and written back and saved only by Apply; Back and Escape leave without writing.
 * On each frame the active tab's draw method paints its panels and registers click regions in a
 * ConfigHits list that is cleared at frame start, so mouseClicked acts on the last frame's layout.
 * Sliders instead recompute their positions in trySliderClick from the same layout numbers, then
 * follow drag flags until release. Customize-tab EditBoxes exist only while that tab is open and
 * are placed against the scroll on each frame.
 */
package org.bridazo.horizonui.core.config.screen;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;
import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.background.BackgroundBuilder;
import org.bridazo.horizonui.core.background.BackgroundRenderer;
import org.bridazo.horizonui.core.background.cache.BackgroundCache;
import org.bridazo.horizonui.core.config.Config;
import org.bridazo.horizonui.core.config.ConfigData;
import org.bridazo.horizonui.utils.McCompat;

public class ConfigScreen extends Screen {

    /**
     * Sidebar width in pixels. The body starts 12 px to its right and ends 12 px before the screen
     * edge, so bodyW is the width minus 160.
     */
    private static final int SIDEBAR_W = 136;
    /**
     * Header and footer heights. The body sits 12 px inside both, so on a 480-px-tall window
     * bodyTop is 48, bodyBottom 428 and bodyH 380.
     */
    private static final int HEADER_H = 36;
    private static final int FOOTER_H = 40;
    /**
     * Number of background rows shown at once. The list scrolls by whole rows through bgScroll,
     * not by pixels through scroll.
     */
    private static final int BG_ROWS = 10;
    /**
     * Thumbnail size. THUMB_H also sets the row height, and with 4 px spacing each row takes 32
     * px.
     */
    private static final int THUMB_W = 48;
    private static final int THUMB_H = 28;

    /**
     * Export and import both use this one fixed file under the config directory.
     */
    private static final File EXPORT_FILE = new File(Constants.configDir, "horizonui/horizonui-export.json");
    /**
     * Sidebar labels. Each entry's index is the value stored in tab and switched on in
     * extractRenderState.
     */
    private static final String[] TABS = {"Background", "Performance", "Discord", "General", "Customize"};

    /**
     * Screen shown again on Back, on Escape, or after Apply.
     */
    private final Screen parent;
    /**
     * Click regions rebuilt on every frame; the regions registered in one frame are what the next
     * click is tested against.
     */
    private final ConfigHits hits = new ConfigHits();

    private int tab;
    /**
     * Pixel offset of the body content on tabs 1 to 4. mouseScrolled clamps it to 0..maxScroll and
     * switchTab resets it to 0.
     */
    private int scroll;
    /**
     * Recomputed on every frame by the active tab's draw method, as total content height minus
     * bodyH. The Background tab sets it to 0 because its list scrolls by rows.
     */
    private int maxScroll;

    /**
     * Background names with "default" first. Once readConfig has run the list is never empty,
     * which init uses to detect a repeat call.
     */
    private List<String> backgrounds = new ArrayList<>();
    /**
     * Thumbnail source for each background, filled in readConfig. Names without a source get no
     * entry.
     */
    private final Map<String, Identifier> thumbSrc = new HashMap<>();
    /**
     * Loaded thumbnail textures for each background, refreshed by resolveThumb and cleared in
     * removed.
     */
    private final Map<String, Identifier> thumbTex = new HashMap<>();
    /**
     * Creator names, looked up lazily by creator().
     */
    private final Map<String, String> creators = new HashMap<>();
    /**
     * Index into backgrounds of the chosen entry; only applyAndClose writes it to Config.
     */
    private int selectedBg;
    /**
     * Index of the first visible background row, kept in 0..max(0, size - BG_ROWS).
     */
    private int bgScroll;

    /**
     * Working copies of Config values in the units the controls use: fps from 1 to 60, rpcSec in
     * seconds. Each drag flag is set when its slider is pressed and cleared on any mouse release.
     */
    private int fps;
    private boolean dragFps;
    private boolean rpcOn;
    private int rpcSec;
    private boolean dragRpc;
    private boolean dragAfk;

    private boolean showHealth, showArmor, showLevel, showTime, showBiome, showDimension,
            showParty, showHead, dynamicImages, useTemplates;
    private boolean showCoords, showServerIp, showServerName, showPlayerCount,
            showWorldName, obfuscateHardcore, hideWhileAfk, detectAfk, autoDetect;
    /**
     * timeFmt is an ordinal of TimeFormat, afkMin is in minutes, and coordPrec ranges from 0 to 4.
     * activeTpl names the selected style preset.
     */
    private int timeFmt, afkMin, coordPrec;
    private String activeTpl;

    private boolean dragReconnectN;
    private boolean dragReconnectD;
    private boolean autoUpdater, trackStats, autoReconnect, debugMode, verboseMode, useButtons;
    /**
     * reconnectN ranges from 1 to 10. reconnectSec is in seconds and is converted to milliseconds
     * on apply.
     */
    private int reconnectN, reconnectSec;

    /**
     * Text boxes of the Customize tab. They are non-null only while that tab is open, and
     * rebuildFields sets all seven together.
     */
    private EditBox fldMenu, fldLoad, fldPause;
    private EditBox fldTplDet, fldTplState;
    private EditBox fldJoin, fldSpect;

    /**
     * Message shown under the Backup buttons until statusUntil, a System.currentTimeMillis time.
     */
    private String status = "";
    private long statusUntil;

    /**
     * Row or chip index under the mouse, or -1 for none; every mouseMoved call resets these.
     */
    private int hoverTab = -1;
    private int hoverBg = -1;
    private int hoverFpsChip = -1;
    private int hoverTimeChip = -1;
    private int hoverCoordChip = -1;
    private int hoverTplChip = -1;

    public ConfigScreen(Screen parent) {
        super(Component.translatable("horizonui.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        super.init();
        // A resize runs init again: the unapplied settings and the fields with their text are kept.
        if (!backgrounds.isEmpty()) {
            for (EditBox box : new EditBox[]{fldMenu, fldLoad, fldPause, fldTplDet, fldTplState, fldJoin, fldSpect}) {
                if (box != null) addRenderableWidget(box);
            }
            return;
        }
        // First init only: load the working copies, then create the text boxes if the Customize
        // tab is current.
        readConfig();
        rebuildFields();
    }

    @Override
    public void removed() {
        // Drops this screen's thumbnail references and the shared background cache when the screen
        // closes; thumbSrc stays until the next readConfig.
        thumbTex.clear();
        creators.clear();
        BackgroundCache.clear();
        super.removed();
    }

    /**
     * Layout derived from the window size. On an 854 by 480 window the body spans x 148 to 842 and
     * y 48 to 428, and the footer buttons sit at y 448.
     */
    private int sideX() { return 0; }
    private int sideW() { return SIDEBAR_W; }
    private int bodyX() { return sideX() + sideW() + 12; }
    private int bodyW() { return width - SIDEBAR_W - 24; }
    private int bodyTop() { return HEADER_H + 12; }
    private int bodyBottom() { return height - FOOTER_H - 12; }
    private int bodyH() { return bodyBottom() - bodyTop(); }
    private int footerY() { return height - FOOTER_H + 8; }

    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor g, int mx, int my, float pt) {
        // Draw order: wallpaper, chrome, then the active tab clipped to the body, then the footer.
        // The widgets drawn by super end up above all panels.
        drawWallpaper(g, pt);
        // Cleared before any draw call adds a region, so only this frame's regions remain for the
        // next click.
        hits.clear();
        prefetchThumbs();

        McCompat.enableBlend();
        McCompat.defaultBlendFunc();

        drawChrome(g, mx, my);
        ConfigUi.rect(g, bodyX(), bodyTop(), bodyW(), bodyH(), 0x59000000);

        // Scrolled tab content outside the body rectangle is clipped from view. Its click regions
        // are registered with addClipped and the same body bounds.
        g.enableScissor(bodyX(), bodyTop(), bodyX() + bodyW(), bodyBottom());
        switch (tab) {
            case 0 -> drawBackgroundTab(g, mx, my);
            case 1 -> drawPerformanceTab(g, mx, my);
            case 2 -> drawDiscordTab(g, mx, my);
            case 3 -> drawGeneralTab(g, mx, my);
            case 4 -> drawCustomizeTab(g, mx, my);
            default -> { }
        }
        g.disableScissor();

        drawFooter(g, mx, my);
        // Runs before super renders the widgets, so the EditBoxes appear at the current scroll
        // position within this same frame.
        syncFields();

        super.extractRenderState(g, mx, my, pt);
        McCompat.disableBlend();
    }

    /**
     * Left empty so the base screen draws no background of its own; drawWallpaper paints the whole
     * window instead.
     */
    @Override
    public void extractBackground(@NotNull GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
    }

    private void drawWallpaper(GuiGraphicsExtractor g, float pt) {
        // Draws the frozen menu background, then covers the full window with a translucent black
        // layer.
        BackgroundBuilder.renderFrozenBackground(g, width, height);
        McCompat.enableBlend();
        McCompat.defaultBlendFunc();
        ConfigUi.rect(g, 0, 0, width, height, 0x40000000);
    }

    private void drawChrome(GuiGraphicsExtractor g, int mx, int my) {
        ConfigUi.rect(g, 0, 0, sideW(), height, 0x59000000);
        ConfigUi.rect(g, 0, 0, width, HEADER_H, 0x66000000);
        ConfigUi.rect(g, 0, height - FOOTER_H, width, FOOTER_H, 0x66000000);

        // The title and the right-aligned version text are centred vertically in the header at (36
        // - lineHeight) / 2.
        ConfigUi.text(font, g, "HorizonUI", sideX() + 12, (HEADER_H - font.lineHeight) / 2);
        String ver = "v1.0.0-rc.2";
        ConfigUi.hint(font, g, ver, width - font.width(ver) - 12, (HEADER_H - font.lineHeight) / 2);

        // Tabs stack 32 px apart from y 48 and are 28 px tall each. Tab i starts at 48 + 32i, so
        // the fifth starts at 176; mouseMoved uses the same formula for hoverTab.
        for (int i = 0; i < TABS.length; i++) {
            int ty = HEADER_H + 12 + i * 32;
            boolean active = i == tab;
            boolean hov = i == hoverTab;
            ConfigUi.tab(font, g, sideX() + 8, ty, sideW() - 16, 28, TABS[i], active, hov);
            // A tab's click region is added only while the mouse is over it. The index is copied
            // into t so each lambda keeps its own tab.
            if (ConfigUi.in(mx, my, sideX(), ty, sideW(), 28)) {
                int t = i;
                hits.add(sideX(), ty, sideW(), 28, () -> switchTab(t));
            }
        }
    }

    private void drawFooter(GuiGraphicsExtractor g, int mx, int my) {
        int fy = footerY();
        int bw = 80, gap = 8;
        // Two 80-px buttons with an 8-px gap, right-aligned 12 px from the edge. On an 854-px
        // window Back starts at 674 and Apply at 762; handleFooter repeats this arithmetic.
        int sx = width - 12 - bw * 2 - gap;

        boolean hovBack = ConfigUi.in(mx, my, sx, fy, bw, 24);
        boolean hovApply = ConfigUi.in(mx, my, sx + bw + gap, fy, bw, 24);
        ConfigUi.button(font, g, sx, fy, bw, 24, Component.translatable("horizonui.config.back").getString(), false, hovBack);
        ConfigUi.button(font, g, sx + bw + gap, fy, bw, 24, Component.translatable("horizonui.config.background.apply").getString(), true, hovApply);

        // Both footer regions are registered on every frame without a hover check. Clicks inside
        // the footer reach handleFooter first in mouseClicked.
        hits.add(sx, fy, bw, 24, () -> Minecraft.getInstance().setScreenAndShow(parent));
        hits.add(sx + bw + gap, fy, bw, 24, this::applyAndClose);
    }

    private void drawBackgroundTab(GuiGraphicsExtractor g, int mx, int my) {
        // scroll stays 0 on this tab: switchTab resets it, and mouseScrolled moves bgScroll here
        // instead.
        int x = bodyX(), y = bodyTop() - scroll, w = bodyW();
        ConfigUi.rect(g, x, y, w, bodyH(), 0x59000000);
        ConfigUi.title(font, g, "Backgrounds", x + 12, y + 12);

        int listY = y + 26;
        int rowStep = THUMB_H + 4;
        if (backgrounds.isEmpty()) {
            ConfigUi.hint(font, g, "No backgrounds found.", x + 12, listY);
            maxScroll = 0;
            return;
        }

        // Only BG_ROWS rows starting at bgScroll are drawn. With 14 backgrounds and bgScroll 4,
        // the rows show indices 4 to 13.
        for (int i = 0; i < BG_ROWS; i++) {
            int idx = i + bgScroll;
            if (idx >= backgrounds.size()) break;
            String name = backgrounds.get(idx);
            int ry = listY + i * rowStep;
            // sel compares the list index and hov the on-screen row, which is how mouseMoved
            // stores hoverBg.
            boolean sel = idx == selectedBg;
            boolean hov = i == hoverBg;

            int rowBg = sel ? 0x66000000 : (hov ? 0x59000000 : 0x4D000000);
            ConfigUi.rect(g, x + 12, ry, w - 24, THUMB_H, rowBg);

            int tx = x + 12 + 6;
            // Null when the background has no thumbnail source or its load returned nothing;
            // ConfigThumb.draw receives it as is.
            Identifier tex = resolveThumb(name);
            ConfigThumb.draw(g, tex, tx, ry, THUMB_W, THUMB_H);

            int nx = tx + THUMB_W + 8;
            ConfigUi.text(font, g, fmt(name), nx, ry + 5);
            // The built-in "default" gets no creator line; every other row shows its creator.
            if (!name.equals("default")) {
                ConfigUi.hint(font, g, "by " + creator(name), nx, ry + 16);
            }
            if (BackgroundRenderer.isGifBackground(name)) {
                ConfigUi.hint(font, g, "GIF", nx + font.width(fmt(name)) + 6, ry + 5);
            }

            int hx = x + 12;
            if (ConfigUi.in(mx, my, hx, ry, w - 24, THUMB_H)) {
                int pick = idx;
                // The index is copied into pick so the lambda selects this row. The choice takes
                // effect only through applyAndClose.
                hits.addClipped(hx, ry, w - 24, THUMB_H, bodyTop(), bodyBottom(), () -> selectedBg = pick);
            }
        }

        // Position counter under the list, for example "5–14 / 14" when bgScroll is 4.
        if (backgrounds.size() > BG_ROWS) {
            ConfigUi.hint(font, g, (bgScroll + 1) + "–" + Math.min(bgScroll + BG_ROWS, backgrounds.size()) + " / " + backgrounds.size(),
                    x + 12, listY + BG_ROWS * rowStep);
        }
        // Also set on the early return above: this tab never uses pixel scrolling.
        maxScroll = 0;
    }

    private void drawPerformanceTab(GuiGraphicsExtractor g, int mx, int my) {
        int x = bodyX(), y = bodyTop() - scroll, w = bodyW();
        int panelH = 140;
        ConfigUi.rect(g, x, y, w, panelH, 0x59000000);
        ConfigUi.title(font, g, "Background Animation", x + 12, y + 12);

        int sy = y + 30;
        // Maps 1..60 onto the 0..1 track: 30 fps gives 29/59, about 0.49. The clamp keeps
        // out-of-range stored values on the track.
        float t = ConfigUi.clamp01((fps - 1) / 59f);
        ConfigUi.slider(font, g, x + 12, sy, w - 24, "Frame rate", fps + " fps", t, dragFps);

        int cy = sy + 34;
        // Preset chips set fps directly. A chip shows as selected only when fps equals its value
        // exactly.
        int[] presets = {20, 30, 60};
        String[] labels = {"Low 20", "Med 30", "High 60"};
        int chipW = 72;
        int bx = x + 12;
        for (int i = 0; i < presets.length; i++) {
            boolean sel = fps == presets[i];
            boolean hov = i == hoverFpsChip;
            ConfigUi.chip(font, g, bx, cy, chipW, 24, labels[i], sel, hov);
            int p = presets[i];
            hits.addClipped(bx, cy, chipW, 24, bodyTop(), bodyBottom(), () -> fps = p);
            bx += chipW + 6;
        }

        ConfigUi.hint(font, g, "Lower FPS = less CPU/GPU on menus.", x + 12, cy + 24 + 6);
        // The panel is 140 px plus 20 px of slack, so scrolling appears only when bodyH is below
        // 160.
        maxScroll = Math.max(0, panelH + 20 - bodyH());
    }

    private void drawDiscordTab(GuiGraphicsExtractor g, int mx, int my) {
        int x = bodyX(), y = bodyTop() - scroll, w = bodyW();
        // start keeps the first section's top, so y - start after the sections is the total
        // content height.
        final int start = y;
        int gap = 8;

        // drawSection moves y by the fixed height passed in, 96 here, not by what the body lambda
        // returns. These heights must cover their rows.
        y = drawSection(g, mx, my, x, y, w, 96, "Discord RPC", ly -> {
            ly = toggle(g, mx, my, x + 12, ly, w - 24, "Enable Discord RPC",
                    () -> rpcOn, v -> rpcOn = v);
            // The update interval slider sits right under the toggle, at section top + 24 + 28;
            // trySliderClick uses the same offset.
            float t = ConfigUi.clamp01((rpcSec - 1) / 59f);
            ConfigUi.slider(font, g, x + 12, ly, w - 24, "Update interval", rpcSec + "s", t, dragRpc);
            return ly + 30;
        }) + gap;

        // Two equal columns with 12-px margins and gap. On a 694-px body colW is 329 and the right
        // column starts at x + 353.
        int colW = (w - 36) / 2;
        int rx = x + 24 + colW;
        y = drawSection(g, mx, my, x, y, w, 170, "Show in status", ly -> {
            // l and r track the next free row in the left and right columns separately; each
            // toggle advances its column by 28 px.
            int l = ly, r = ly;
            l = toggle(g, mx, my, x + 12, l, colW, "Health", () -> showHealth, v -> showHealth = v);
            r = toggle(g, mx, my, rx, r, colW, "Armor", () -> showArmor, v -> showArmor = v);
            l = toggle(g, mx, my, x + 12, l, colW, "Level", () -> showLevel, v -> showLevel = v);
            r = toggle(g, mx, my, rx, r, colW, "Party", () -> showParty, v -> showParty = v);
            l = toggle(g, mx, my, x + 12, l, colW, "Play time", () -> showTime, v -> showTime = v);
            r = toggle(g, mx, my, rx, r, colW, "Player head", () -> showHead, v -> showHead = v);
            l = toggle(g, mx, my, x + 12, l, colW, "Biome", () -> showBiome, v -> showBiome = v);
            r = toggle(g, mx, my, rx, r, colW, "Dynamic images", () -> dynamicImages, v -> dynamicImages = v);
            l = toggle(g, mx, my, x + 12, l, colW, "Dimension", () -> showDimension, v -> showDimension = v);
            toggle(g, mx, my, rx, r, colW, "Use templates", () -> useTemplates, v -> useTemplates = v);
            return ly + 140;
        }) + gap;

        y = drawSection(g, mx, my, x, y, w, 62, "Time format", ly -> {
            String[] labels = {"Elapsed", "Remaining", "Hidden"};
            int chipW = 84;
            int bx = x + 12;
            // Each chip index equals the TimeFormat ordinal that timeFmt stores.
            for (int i = 0; i < labels.length; i++) {
                boolean sel = timeFmt == i;
                boolean hov = i == hoverTimeChip;
                ConfigUi.chip(font, g, bx, ly, chipW, 24, labels[i], sel, hov);
                int fi = i;
                hits.addClipped(bx, ly, chipW, 24, bodyTop(), bodyBottom(), () -> timeFmt = fi);
                bx += chipW + 6;
            }
            return ly + 24;
        }) + gap;

        y = drawSection(g, mx, my, x, y, w, 250, "Privacy", ly -> {
            int l = ly, r = ly;
            l = toggle(g, mx, my, x + 12, l, colW, "Coordinates", () -> showCoords, v -> showCoords = v);
            r = toggle(g, mx, my, rx, r, colW, "Server IP", () -> showServerIp, v -> showServerIp = v);
            l = toggle(g, mx, my, x + 12, l, colW, "Server name", () -> showServerName, v -> showServerName = v);
            r = toggle(g, mx, my, rx, r, colW, "Player count", () -> showPlayerCount, v -> showPlayerCount = v);
            l = toggle(g, mx, my, x + 12, l, colW, "World name", () -> showWorldName, v -> showWorldName = v);
            r = toggle(g, mx, my, rx, r, colW, "Obfuscate hardcore", () -> obfuscateHardcore, v -> obfuscateHardcore = v);
            l = toggle(g, mx, my, x + 12, l, colW, "Hide while AFK", () -> hideWhileAfk, v -> hideWhileAfk = v);
            r = toggle(g, mx, my, rx, r, colW, "Detect AFK", () -> detectAfk, v -> detectAfk = v);
            // Auto-detect goes below the taller column, at body top + 112 with four toggles per
            // column. trySliderClick relies on this when locating the AFK slider.
            int sy = Math.max(l, r);
            toggle(g, mx, my, x + 12, sy, colW, "Auto-detect activity", () -> autoDetect, v -> autoDetect = v);
            sy += 28 + 4;

            // Maps 1..30 minutes onto the track: 15 min gives 14/29, about 0.48.
            float t = ConfigUi.clamp01((afkMin - 1) / 29f);
            ConfigUi.slider(font, g, x + 12, sy, w - 24, "AFK timeout", afkMin + " min", t, dragAfk);
            sy += 30;

            ConfigUi.hint(font, g, "Coordinate precision", x + 12, sy);
            sy += 12;
            int chipW = 32;
            int bx = x + 12;
            // Five precision chips, values 0 through 4, matching the clamp in readConfig.
            for (int i = 0; i <= 4; i++) {
                boolean sel = coordPrec == i;
                boolean hov = i == hoverCoordChip;
                ConfigUi.chip(font, g, bx, sy, chipW, 24, String.valueOf(i), sel, hov);
                int pi = i;
                hits.addClipped(bx, sy, chipW, 24, bodyTop(), bodyBottom(), () -> coordPrec = pi);
                bx += chipW + 4;
            }
            return sy + 24;
        }) + gap;

        y = drawSection(g, mx, my, x, y, w, 62, "Style preset", ly -> {
            String[] tpls = {"casual", "detailed", "streaming"};
            String[] labels = {"Casual", "Detailed", "Streaming"};
            // Three chips share the inner width minus two 6-px gaps. On a 694-px body each is (694
            // - 36) / 3 = 219 px.
            int chipW = (w - 24 - 12) / 3;
            int bx = x + 12;
            for (int i = 0; i < tpls.length; i++) {
                // equals is called on the preset name, so a null activeTpl simply selects no chip.
                boolean sel = tpls[i].equals(activeTpl);
                boolean hov = i == hoverTplChip;
                ConfigUi.chip(font, g, bx, ly, chipW, 24, labels[i], sel, hov);
                String tpl = tpls[i];
                hits.addClipped(bx, ly, chipW, 24, bodyTop(), bodyBottom(), () -> activeTpl = tpl);
                bx += chipW + 6;
            }
            return ly + 24;
        });

        // The fixed section heights and gaps add up to 672 px, so with bodyH 380 this tab scrolls
        // up to 292 px.
        maxScroll = Math.max(0, y - start - bodyH());
    }

    private void drawGeneralTab(GuiGraphicsExtractor g, int mx, int my) {
        int x = bodyX(), y = bodyTop() - scroll, w = bodyW();
        final int start = y;
        int gap = 8;

        // This body returns toggle's next y, which drawSection ignores; the section is 68 px
        // regardless.
        y = drawSection(g, mx, my, x, y, w, 68, "Statistics", ly ->
                toggle(g, mx, my, x + 12, ly, w - 24, "Track play statistics for Discord",
                        () -> trackStats, v -> trackStats = v)) + gap;

        int colW = (w - 36) / 2;
        int rx = x + 24 + colW;
        y = drawSection(g, mx, my, x, y, w, 186, "Discord — Advanced", ly -> {
            int l = ly, r = ly;
            l = toggle(g, mx, my, x + 12, l, colW, "Auto reconnect", () -> autoReconnect, v -> autoReconnect = v);
            r = toggle(g, mx, my, rx, r, colW, "Debug mode", () -> debugMode, v -> debugMode = v);
            l = toggle(g, mx, my, x + 12, l, colW, "Verbose logging", () -> verboseMode, v -> verboseMode = v);
            r = toggle(g, mx, my, rx, r, colW, "Show join buttons", () -> useButtons, v -> useButtons = v);
            // The sliders start 4 px below the two toggle rows, at section top + 24 + 56 + 4, the
            // same offset trySliderClick computes.
            int sy = Math.max(l, r) + 4;

            // Maps 1..10 attempts onto the track: 10 gives 9/9 = 1.
            float t1 = ConfigUi.clamp01((reconnectN - 1) / 9f);
            ConfigUi.slider(font, g, x + 12, sy, w - 24, "Reconnect attempts", String.valueOf(reconnectN), t1, dragReconnectN);
            sy += 34;

            float t2 = ConfigUi.clamp01((reconnectSec - 1) / 29f);
            ConfigUi.slider(font, g, x + 12, sy, w - 24, "Reconnect delay", reconnectSec + "s", t2, dragReconnectD);
            return sy + 30;
        });

        // The sections add up to 68 + 8 + 186 = 262 px, so scrolling appears only when bodyH is
        // smaller.
        maxScroll = Math.max(0, y - start - bodyH());
    }

    private void drawCustomizeTab(GuiGraphicsExtractor g, int mx, int my) {
        int x = bodyX(), y = bodyTop() - scroll, w = bodyW();
        final int start = y;
        int gap = 8;
        // Only input backgrounds are drawn here. The editable text comes from the EditBox widgets,
        // which syncFields places on exactly these rectangles.
        int fw = w - 24;
        int fx = x + 12;

        y = drawSection(g, mx, my, x, y, w, 148, "Custom messages", ly -> {
            fieldLabel(g, "Menu", fx, ly);
            // Each drawn frame shows the focus state of its matching box. The null check covers
            // frames where the boxes do not exist.
            ConfigUi.inputBg(g, fx, ly + 10, fw, 20, fldMenu != null && fldMenu.isFocused());
            fieldLabel(g, "Loading", fx, ly + 38);
            ConfigUi.inputBg(g, fx, ly + 48, fw, 20, fldLoad != null && fldLoad.isFocused());
            fieldLabel(g, "Paused", fx, ly + 76);
            ConfigUi.inputBg(g, fx, ly + 86, fw, 20, fldPause != null && fldPause.isFocused());
            return ly + 110;
        }) + gap;

        // The heading names the preset chosen on the Discord tab, and the boxes below edit that
        // preset's template.
        y = drawSection(g, mx, my, x, y, w, 108, "Template — " + fmt(activeTpl), ly -> {
            ConfigUi.hint(font, g, "Uses style preset from Discord tab.", fx, ly);
            fieldLabel(g, "Details", fx, ly + 14);
            ConfigUi.inputBg(g, fx, ly + 24, fw, 20, fldTplDet != null && fldTplDet.isFocused());
            fieldLabel(g, "State", fx, ly + 52);
            ConfigUi.inputBg(g, fx, ly + 62, fw, 20, fldTplState != null && fldTplState.isFocused());
            return ly + 88;
        }) + gap;

        y = drawSection(g, mx, my, x, y, w, 88, "Discord buttons", ly -> {
            fieldLabel(g, "Join button", fx, ly);
            ConfigUi.inputBg(g, fx, ly + 10, fw, 20, fldJoin != null && fldJoin.isFocused());
            fieldLabel(g, "Spectate button", fx, ly + 38);
            ConfigUi.inputBg(g, fx, ly + 48, fw, 20, fldSpect != null && fldSpect.isFocused());
            return ly + 72;
        }) + gap;

        // The last section's returned y is not kept; its 64-px height is added in the maxScroll
        // formula below instead.
        drawSection(g, mx, my, x, y, w, 64, "Backup", ly -> {
            int bw = (fw - 8) / 2;
            boolean hovE = ConfigUi.in(mx, my, fx, ly, bw, 24);
            boolean hovI = ConfigUi.in(mx, my, fx + bw + 8, ly, bw, 24);
            ConfigUi.button(font, g, fx, ly, bw, 24, "Export config", false, hovE);
            ConfigUi.button(font, g, fx + bw + 8, ly, bw, 24, "Import config", false, hovI);
            hits.addClipped(fx, ly, bw, 24, bodyTop(), bodyBottom(), this::exportConfig);
            hits.addClipped(fx + bw + 8, ly, bw, 24, bodyTop(), bodyBottom(), this::importConfig);
            // The status line shows for 4 s after an export or import, until statusUntil passes.
            if (System.currentTimeMillis() < statusUntil && !status.isEmpty()) {
                ConfigUi.hint(font, g, status, fx, ly + 24 + 4);
            }
            return ly + 24;
        });

        // The total height is 148 + 8 + 108 + 8 + 88 + 8 + 64 = 432 px, so with bodyH 380 this tab
        // scrolls up to 52 px.
        maxScroll = Math.max(0, (y - start + 64) - bodyH());
    }

    /**
     * Draws a panel of fixed height h with its title and runs the body from 24 px below the top.
     * It returns y + h and discards the body's return value.
     */
    private int drawSection(GuiGraphicsExtractor g, int mx, int my, int x, int y, int w,
                            int h, String title, SectionBody body) {
        ConfigUi.rect(g, x, y, w, h, 0x59000000);
        ConfigUi.title(font, g, title, x + 12, y + 12);
        body.run(y + 24);
        return y + h;
    }

    /**
     * Draws one 28-px toggle row and returns the y for the next row. The click region is added
     * only when the row is hovered, and a click flips whatever get reports at click time.
     */
    private int toggle(GuiGraphicsExtractor g, int mx, int my, int x, int y, int w,
                       String label, BooleanSupplier get, Consumer<Boolean> set) {
        boolean on = get.getAsBoolean();
        boolean hov = ConfigUi.in(mx, my, x, y, w, 28);
        ConfigUi.toggle(font, g, x, y, w, label, on, hov);
        if (hov) {
            hits.addClipped(x, y, w, 28, bodyTop(), bodyBottom(), () -> set.accept(!get.getAsBoolean()));
        }
        return y + 28;
    }

    private void fieldLabel(GuiGraphicsExtractor g, String text, int x, int y) {
        ConfigUi.label(font, g, text, x, y);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        double mx = event.x(), my = event.y();

        // Checks run in this order: footer buttons, then the regions from the last frame, then
        // sliders.
        if (my >= height - FOOTER_H && handleFooter((int) mx, (int) my)) return true;
        if (hits.click((int) mx, (int) my)) return true;
        if (trySliderClick(mx, my)) return true;

        // Only clicks above the footer reach the base screen and its widgets, so a footer click
        // that misses both buttons does nothing.
        return my < height - FOOTER_H && super.mouseClicked(event, doubled);
    }

    /**
     * Same geometry as drawFooter, so changing one requires changing the other.
     */
    private boolean handleFooter(int mx, int my) {
        int fy = footerY();
        int bw = 80, gap = 8;
        int sx = width - 12 - bw * 2 - gap;
        if (ConfigUi.in(mx, my, sx, fy, bw, 24)) {
            Minecraft.getInstance().setScreenAndShow(parent);
            return true;
        }
        if (ConfigUi.in(mx, my, sx + bw + gap, fy, bw, 24)) {
            applyAndClose();
            return true;
        }
        return false;
    }

    /**
     * Hit-tests the current tab's sliders by recomputing their y from the section heights used
     * when drawing. Each hit area is 30 px tall across the full inner width. A hit starts a drag
     * and sets the value at once.
     */
    private boolean trySliderClick(double mx, double my) {
        int x = bodyX() + 12;
        int sw = bodyW() - 24;
        int imx = (int) mx, imy = (int) my;

        // FPS slider
        if (tab == 1) {
            // Matches drawPerformanceTab, which draws the slider at panel top + 30.
            int sy = bodyTop() - scroll + 30;
            if (ConfigUi.in(imx, imy, x, sy, sw, 30)) {
                dragFps = true;
                fps = sliderVal(imx, x, sw, 1, 60);
                return true;
            }
        }

        if (tab == 2) {
            // RPC interval
            int base = bodyTop() - scroll;
            // Section top, plus 24 for the body offset, plus 28 for the enable toggle above the
            // slider.
            int rpcY = base + 24 + 28;
            if (ConfigUi.in(imx, imy, x, rpcY, sw, 30)) {
                dragRpc = true;
                rpcSec = sliderVal(imx, x, sw, 1, 60);
                return true;
            }
            // Privacy section top: the three sections above and their 8-px gaps, 352 px below the
            // tab top.
            int privacyTop = base + 96 + 8 + 170 + 8 + 62 + 8;
            // Body offset 24, four toggle rows 112, the auto-detect row 28 and 4 px of spacing:
            // 168 px into the Privacy section.
            int afkY = privacyTop + 24 + 112 + 28 + 4;
            if (ConfigUi.in(imx, imy, x, afkY, sw, 30)) {
                dragAfk = true;
                afkMin = sliderVal(imx, x, sw, 1, 30);
                return true;
            }
        }

        if (tab == 3) {
            int base = bodyTop() - scroll;
            // Skips the 68-px Statistics section and its gap.
            int advTop = base + 68 + 8;
            int sy = advTop + 24 + 56 + 4;
            if (ConfigUi.in(imx, imy, x, sy, sw, 30)) {
                dragReconnectN = true;
                reconnectN = sliderVal(imx, x, sw, 1, 10);
                return true;
            }
            // The reconnect delay slider is 34 px below the attempts slider, as drawn.
            if (ConfigUi.in(imx, imy, x, sy + 34, sw, 30)) {
                dragReconnectD = true;
                reconnectSec = sliderVal(imx, x, sw, 1, 30);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any mouse release ends every slider drag.
        dragReconnectD = dragReconnectN = dragAfk = dragRpc = dragFps = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // Only x matters during a drag. The value follows the mouse even outside the slider's
        // rectangle, and sliderVal clamps it.
        double mx = event.x();
        int x = bodyX() + 12;
        int sw = bodyW() - 24;

        if (dragFps) { fps = sliderVal((int) mx, x, sw, 1, 60); return true; }
        if (dragRpc) { rpcSec = sliderVal((int) mx, x, sw, 1, 60); return true; }
        if (dragAfk) { afkMin = sliderVal((int) mx, x, sw, 1, 30); return true; }
        if (dragReconnectN) { reconnectN = sliderVal((int) mx, x, sw, 1, 10); return true; }
        if (dragReconnectD) { reconnectSec = sliderVal((int) mx, x, sw, 1, 30); return true; }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double hScroll, double vScroll) {
        // On the Background tab the wheel moves the list one row per step. Scrolling down raises
        // bgScroll up to size - BG_ROWS (4 for 14 backgrounds), and scrolling up lowers it to 0.
        // The sidebar area is excluded.
        if (tab == 0 && mx > sideW()) {
            if (vScroll < 0) bgScroll = Math.min(bgScroll + 1, Math.max(0, backgrounds.size() - BG_ROWS));
            else bgScroll = Math.max(bgScroll - 1, 0);
            return true;
        }
        if (maxScroll > 0 && mx > sideW()) {
            // Each wheel step moves 16 px; one step down (vScroll -1) adds 16, clamped to
            // 0..maxScroll.
            scroll = (int) Math.max(0, Math.min(maxScroll, scroll - vScroll * 16));
            return true;
        }
        return super.mouseScrolled(mx, my, hScroll, vScroll);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int keyCode = event.key();
        // Escape returns to the parent without applying the working copies.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            Minecraft.getInstance().setScreenAndShow(parent);
            return true;
        }
        // On the Performance tab these keys step fps by one, kept inside 1..60.
        if (tab == 1 && (keyCode == GLFW.GLFW_KEY_MINUS || keyCode == GLFW.GLFW_KEY_KP_SUBTRACT || keyCode == GLFW.GLFW_KEY_LEFT)) {
            fps = Math.max(1, fps - 1);
            return true;
        }
        if (tab == 1 && (keyCode == GLFW.GLFW_KEY_EQUAL || keyCode == 521 || keyCode == GLFW.GLFW_KEY_KP_ADD || keyCode == GLFW.GLFW_KEY_RIGHT)) {
            fps = Math.min(60, fps + 1);
            return true;
        }
        return super.keyPressed(event);
    }

    public void mouseMoved(double mx, double my) {
        int ix = (int) mx, iy = (int) my;
        // All hover indices are reset first, so nothing stays highlighted once the mouse leaves.
        hoverTab = hoverBg = hoverFpsChip = hoverTimeChip = hoverCoordChip = hoverTplChip = -1;
        for (int i = 0; i < TABS.length; i++) {
            // Same tab geometry as drawChrome.
            int ty = HEADER_H + 12 + i * 32;
            if (ConfigUi.in(ix, iy, 0, ty, sideW(), 28)) hoverTab = i;
        }
        if (tab == 0) {
            // hoverBg holds the on-screen row number, tested over all BG_ROWS slots with the row
            // layout of drawBackgroundTab.
            int ly = bodyTop() - scroll + 26;
            for (int i = 0; i < BG_ROWS; i++) {
                int ry = ly + i * (THUMB_H + 4);
                if (ConfigUi.in(ix, iy, bodyX() + 12, ry, bodyW() - 24, THUMB_H)) hoverBg = i;
            }
        }
    }

    /**
     * Rebuilds the background list and copies every Config value into the working fields,
     * converting units and clamping to the ranges the controls can show.
     */
    private void readConfig() {
        backgrounds = new ArrayList<>();
        backgrounds.add("default");
        for (String n : BackgroundRenderer.getAvailableBackgrounds()) {
            // The case-insensitive check stops a second "default" from appearing after the one
            // added first.
            if (!n.equalsIgnoreCase("default")) backgrounds.add(n);
        }
        thumbSrc.clear();
        for (String n : backgrounds) {
            Identifier loc = BackgroundRenderer.getThumbnailLoc(n);
            if (loc != null) thumbSrc.put(n, loc);
        }
        Config cfg = Config.getInstance();
        // indexOf gives -1 for a background not in the list, which falls back to 0, the default
        // entry.
        selectedBg = Math.max(0, backgrounds.indexOf(cfg.getBackground()));
        clampBgScroll();
        fps = cfg.getBackgroundFrame();
        autoUpdater = cfg.getAutoUpdater();

        ConfigData.DiscordRpcConfig rpc = cfg.getDiscordRpcConfig();
        rpcOn = rpc.enabled;
        // Milliseconds to whole seconds, at least 1: 2500 ms becomes 2 and 500 ms becomes 1.
        rpcSec = Math.max(1, rpc.updateInterval / 1000);
        trackStats = rpc.trackStatistics;

        ConfigData.DisplayOptions d = rpc.display;
        showHealth = d.showHealth;
        showArmor = d.showArmor;
        showLevel = d.showLevel;
        showTime = d.showTime;
        showBiome = d.showBiome;
        showDimension = d.showDimension;
        showParty = d.showParty;
        showHead = d.showHead;
        dynamicImages = d.dynamicImages;
        useTemplates = d.useTemplates;
        activeTpl = d.activeTemplate;
        timeFmt = d.timeFormat.ordinal();

        ConfigData.PrivacySettings p = rpc.privacy;
        showCoords = p.showCoordinates;
        showServerIp = p.showServerIp;
        showServerName = p.showServerName;
        showPlayerCount = p.showPlayerCount;
        showWorldName = p.showWorldName;
        obfuscateHardcore = p.obfuscateInHardcore;
        hideWhileAfk = p.hideWhileAfk;
        detectAfk = p.detectAfk;
        autoDetect = p.autoDetectActivity;
        // Milliseconds to whole minutes, at least 1: 90000 becomes 1.
        afkMin = Math.max(1, p.afkTimeout / 60000);
        coordPrec = Math.max(0, Math.min(4, p.coordinatePrecision));

        ConfigData.AdvancedOptions adv = rpc.advanced;
        autoReconnect = adv.autoReconnect;
        debugMode = adv.debugMode;
        verboseMode = adv.verboseMode;
        useButtons = adv.useButtons;
        // Clamped to the 1..10 slider range.
        reconnectN = Math.max(1, Math.min(10, adv.maxReconnectAttempts));
        reconnectSec = Math.max(1, adv.reconnectDelay / 1000);
    }

    /**
     * Writes every working copy back into Config, converting seconds and minutes to milliseconds.
     * It then saves, applies the stored background and returns to the parent.
     */
    private void applyAndClose() {
        Config cfg = Config.getInstance();
        // readConfig always fills the list, and selectedBg comes from indexOf clamped at 0 or from
        // a row click.
        if (!backgrounds.isEmpty()) cfg.setBackground(backgrounds.get(selectedBg));
        cfg.setBackgroundFrame(fps);
        cfg.setAutoUpdater(autoUpdater);
        cfg.setDiscordRpcEnabled(rpcOn);
        cfg.setDiscordUpdateInterval(rpcSec * 1000);

        ConfigData.DiscordRpcConfig rpc = cfg.getDiscordRpcConfig();
        rpc.trackStatistics = trackStats;

        ConfigData.DisplayOptions d = rpc.display;
        d.showHealth = showHealth;
        d.showArmor = showArmor;
        d.showLevel = showLevel;
        d.showTime = showTime;
        d.showBiome = showBiome;
        d.showDimension = showDimension;
        d.showParty = showParty;
        d.showHead = showHead;
        d.dynamicImages = dynamicImages;
        d.useTemplates = useTemplates;
        d.activeTemplate = activeTpl;
        // Reverses the ordinal mapping used in readConfig.
        d.timeFormat = ConfigData.DisplayOptions.TimeFormat.values()[timeFmt];

        ConfigData.PrivacySettings p = rpc.privacy;
        p.showCoordinates = showCoords;
        p.showServerIp = showServerIp;
        p.showServerName = showServerName;
        p.showPlayerCount = showPlayerCount;
        p.showWorldName = showWorldName;
        p.obfuscateInHardcore = obfuscateHardcore;
        p.hideWhileAfk = hideWhileAfk;
        p.detectAfk = detectAfk;
        p.autoDetectActivity = autoDetect;
        // Minutes back to milliseconds: 5 becomes 300000. Because readConfig truncated, a stored
        // 90000 comes back as 60000.
        p.afkTimeout = afkMin * 60000;
        p.coordinatePrecision = coordPrec;

        ConfigData.AdvancedOptions adv = rpc.advanced;
        adv.autoReconnect = autoReconnect;
        adv.debugMode = debugMode;
        adv.verboseMode = verboseMode;
        adv.useButtons = useButtons;
        adv.maxReconnectAttempts = reconnectN;
        adv.reconnectDelay = reconnectSec * 1000;

        // Text boxes exist only while the Customize tab is open, so their text is written only
        // when Apply is pressed there; otherwise the stored strings stay as they are. All seven
        // are created together, so checking fldMenu covers the rest.
        if (fldMenu != null) {
            rpc.customMessages.put("menu", fldMenu.getValue());
            rpc.customMessages.put("loading", fldLoad.getValue());
            rpc.customMessages.put("paused", fldPause.getValue());

            // Creates a template entry for the active preset if the map lacks one.
            ConfigData.PresenceTemplate tpl = rpc.templates.computeIfAbsent(activeTpl, ConfigData.PresenceTemplate::new);
            tpl.details = fldTplDet.getValue();
            tpl.state = fldTplState.getValue();

            adv.joinButtonText = fldJoin.getValue();
            adv.spectateButtonText = fldSpect.getValue();
        }

        cfg.save();
        BackgroundBuilder.selectBackground(cfg.getBackground());
        Minecraft.getInstance().setScreenAndShow(parent);
    }

    /**
     * Resets scroll because each tab has its own maxScroll, and rebuilds the text boxes so they
     * exist only on the Customize tab.
     */
    private void switchTab(int t) {
        tab = t;
        scroll = 0;
        rebuildFields();
    }

    /**
     * Removes any existing boxes and, only on tab 4, creates them again from the stored Config
     * values, so unapplied typing is lost when leaving the tab. syncFields replaces the y values
     * given here before the widgets are drawn.
     */
    private void rebuildFields() {
        removeField(fldMenu); removeField(fldLoad); removeField(fldPause);
        removeField(fldTplDet); removeField(fldTplState);
        removeField(fldJoin); removeField(fldSpect);
        fldMenu = fldLoad = fldPause = fldTplDet = fldTplState = fldJoin = fldSpect = null;

        if (tab != 4) return;

        Config cfg = Config.getInstance();
        ConfigData.DiscordRpcConfig rpc = cfg.getDiscordRpcConfig();
        ConfigData.AdvancedOptions adv = rpc.advanced;
        ConfigData.PresenceTemplate tpl = rpc.templates.get(activeTpl);
        // A preset without a stored template starts with blank details and state; Apply creates
        // the entry.
        if (tpl == null) tpl = new ConfigData.PresenceTemplate(activeTpl);

        int x = bodyX() + 12;
        int y = bodyTop() + 34;
        int fw = bodyW() - 24;

        // Missing custom messages start with these defaults.
        fldMenu = addField(x, y + 10, fw, rpc.customMessages.getOrDefault("menu", "Browsing menus"));
        fldLoad = addField(x, y + 48, fw, rpc.customMessages.getOrDefault("loading", "Loading world..."));
        fldPause = addField(x, y + 86, fw, rpc.customMessages.getOrDefault("paused", "Game paused"));

        int y2 = y + 148 + 8 + 38;
        fldTplDet = addField(x, y2 + 24, fw, tpl.details != null ? tpl.details : "");
        fldTplState = addField(x, y2 + 62, fw, tpl.state != null ? tpl.state : "");

        int y3 = y2 + 108 + 8 + 34;
        fldJoin = addField(x, y3 + 10, fw, adv.joinButtonText);
        fldSpect = addField(x, y3 + 48, fw, adv.spectateButtonText);
    }

    /**
     * Moves each box onto its drawn input background for the current scroll and hides boxes
     * scrolled out of the body. Offsets mirror drawCustomizeTab: section top, plus 24 for the
     * body, plus the inputBg offset, so the menu box sits at y + 34.
     */
    private void syncFields() {
        if (tab != 4 || fldMenu == null) return;
        int x = bodyX() + 12;
        int y = bodyTop() - scroll;
        int fw = bodyW() - 24;

        place(fldMenu, x, y + 34, fw);
        place(fldLoad, x, y + 34 + 38, fw);
        place(fldPause, x, y + 34 + 76, fw);

        // The template section starts after the 148-px messages section and its 8-px gap.
        int y2 = y + 148 + 8;
        place(fldTplDet, x, y2 + 48, fw);
        place(fldTplState, x, y2 + 86, fw);

        // The buttons section follows the 108-px template section and its gap.
        int y3 = y2 + 108 + 8;
        place(fldJoin, x, y3 + 34, fw);
        place(fldSpect, x, y3 + 72, fw);

        setFieldVisible(fldMenu); setFieldVisible(fldLoad); setFieldVisible(fldPause);
        setFieldVisible(fldTplDet); setFieldVisible(fldTplState);
        setFieldVisible(fldJoin); setFieldVisible(fldSpect);
    }

    private void place(EditBox box, int x, int y, int w) {
        box.setX(x);
        box.setY(y);
        box.setWidth(w);
    }

    private void setFieldVisible(EditBox box) {
        if (box == null) return;
        // A box stays visible while any part of it overlaps the body. With bodyTop 48, a 20-px box
        // at y 30 ends at 50 and is still shown. Hidden boxes are also made inactive so they take
        // no input.
        boolean vis = box.getY() + box.getHeight() > bodyTop() && box.getY() < bodyBottom();
        box.visible = vis;
        box.active = vis;
    }

    /**
     * Creates a borderless box and registers it so the base screen renders it and routes input to
     * it. The maximum length is set before the value, so longer stored text is cut to 120
     * characters.
     */
    private EditBox addField(int x, int y, int w, String value) {
        PlainEditBox box = new PlainEditBox(font, x, y, w, 20);
        box.setMaxLength(120);
        box.setValue(value);
        addRenderableWidget(box);
        return box;
    }

    private void removeField(EditBox box) {
        if (box != null) removeWidget(box);
    }

    /**
     * Resolves thumbnails for the rows about to be drawn, only while the Background tab is open.
     */
    private void prefetchThumbs() {
        if (tab != 0) return;
        for (int i = 0; i < BG_ROWS; i++) {
            int idx = i + bgScroll;
            if (idx >= backgrounds.size()) break;
            resolveThumb(backgrounds.get(idx));
        }
    }

    /**
     * Returns null when the background has no thumbnail source. A cached texture is reused while
     * BackgroundCache reports it loaded; otherwise the stale entry is dropped and ConfigThumb.load
     * is called again. A null result is not stored, so the load is retried on the next frame.
     */
    private Identifier resolveThumb(String name) {
        Identifier src = thumbSrc.get(name);
        if (src == null) return null;
        Identifier cached = thumbTex.get(name);
        if (cached != null && BackgroundCache.isThumbnailLoaded(cached)) return cached;
        thumbTex.remove(name);

        Identifier key = ConfigThumb.load(src);
        if (key != null) thumbTex.put(name, key);
        return key;
    }

    /**
     * The built-in background has a fixed creator. Other creators are looked up and kept in
     * creators when the lookup returns non-null.
     */
    private String creator(String name) {
        if (name.equals("default")) return "kestrelworks";
        return creators.computeIfAbsent(name, BackgroundRenderer::getExtensionCreator);
    }

    /**
     * Keeps bgScroll inside 0..max(0, size - BG_ROWS): with 14 backgrounds, 7 becomes 4; with 6
     * backgrounds, any value becomes 0.
     */
    private void clampBgScroll() {
        bgScroll = Math.max(0, Math.min(bgScroll, Math.max(0, backgrounds.size() - BG_ROWS)));
    }

    /**
     * Maps a mouse x onto min..max across a track of width w, rounding to the nearest value. With
     * x 100 and w 200, a mouse at 200 on 1..60 gives 1 + 0.5 * 59 = 30.5, rounded to 31. Positions
     * left or right of the track give min or max.
     */
    private static int sliderVal(int mx, int x, int w, int min, int max) {
        return Math.round(min + ConfigUi.clamp01((mx - x) / (float) w) * (max - min));
    }

    /**
     * Replaces underscores and hyphens with spaces and capitalises the first character, so
     * "night_sky-2" becomes "Night sky 2". Null and empty input come back unchanged.
     */
    private static String fmt(String raw) {
        if (raw == null || raw.isEmpty()) return raw;
        String s = raw.replace("_", " ").replace("-", " ");
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * Creates the parent directory if needed, then writes the export. An IOException only changes
     * the status text.
     */
    private void exportConfig() {
        try {
            EXPORT_FILE.getParentFile().mkdirs();
            Config.getInstance().exportConfig(EXPORT_FILE);
            showStatus("Exported to config/horizonui/horizonui-export.json");
        } catch (IOException e) {
            showStatus("Export failed");
        }
    }

    /**
     * Imports from the fixed export file, then reloads all working copies and text boxes from
     * Config, replacing unapplied edits on every tab.
     */
    private void importConfig() {
        try {
            if (!EXPORT_FILE.exists()) {
                showStatus("No export file found — export first");
                return;
            }
            Config.getInstance().importConfig(EXPORT_FILE);
            readConfig();
            rebuildFields();
            showStatus("Config imported");
        } catch (IOException e) {
            showStatus("Import failed");
        }
    }

    private void showStatus(String msg) {
        status = msg;
        // The status stays visible for 4000 ms.
        statusUntil = System.currentTimeMillis() + 4000;
    }

    /**
     * Borderless white-text box used for every Customize field; the drawn inputBg supplies its
     * frame.
     */
    private static final class PlainEditBox extends EditBox {
        PlainEditBox(Font font, int x, int y, int w, int h) {
            super(font, x, y, w, h, Component.empty());
            setBordered(false);
            setTextColor(0xFFFFFFFF);
            setTextColorUneditable(0xFFFFFFFF);
        }
    }

    /**
     * Body of a section: it receives the y 24 px below the section top and returns the y after its
     * content, which drawSection does not use.
     */
    @FunctionalInterface
    private interface SectionBody {
        int run(int bodyY);
    }
}
