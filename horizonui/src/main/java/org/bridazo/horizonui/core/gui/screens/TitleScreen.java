/*
 * Builds a custom main menu screen and draws it each frame. On init it first checks that the user
 * has agreed (otherwise it opens an agreement popup), then lays out four widget groups with
 * FlexLayout: banner, header, main buttons and footer. Each widget is wrapped in an AnimatedWidget
 * and kept in animatedWidgets. Each frame, extractRenderState draws the animated background and a
 * left-side dimming gradient, then the version pill, and finally the widgets through super. Clean
 * mode, toggled by a footer button, slides the wrapped widgets out and fades the gradient and pill
 * by stepping their progress values by delta each frame.
 */
package org.bridazo.horizonui.core.gui.screens;

import com.mojang.realmsclient.RealmsMainScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

import org.jetbrains.annotations.NotNull;
import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.background.BackgroundBuilder;
import org.bridazo.horizonui.core.background.BackgroundRenderer;
import org.bridazo.horizonui.core.config.Config;
import org.bridazo.horizonui.core.gui.button.ImageButton;
import org.bridazo.horizonui.core.gui.button.TextIconButton;
import org.bridazo.horizonui.core.gui.layout.FlexLayout;
import org.bridazo.horizonui.core.gui.layout.Spacing;
import org.bridazo.horizonui.core.gui.layout.UIAnchor;
import org.bridazo.horizonui.core.gui.screens.options.OptionsScreen;
import org.bridazo.horizonui.core.gui.widget.AnimatedWidget;
import org.bridazo.horizonui.core.gui.widget.ImageWidget;
import org.bridazo.horizonui.utils.McCompat;
import org.bridazo.horizonui.utils.ModUtils;

public class TitleScreen extends Screen {
    private static final Identifier SINGLEPLAYER_TEXTURE =
            Identifier.fromNamespaceAndPath("horizonui", "textures/gui/sword_icon.png");
    private static final Identifier MULTIPLAYER_TEXTURE =
            Identifier.fromNamespaceAndPath("horizonui", "textures/gui/network_icon.png");
    private static final Identifier REALMS_TEXTURE =
            Identifier.fromNamespaceAndPath("horizonui", "textures/gui/realms_icon.png");
    private static final Identifier MODS_TEXTURE =
            Identifier.fromNamespaceAndPath("horizonui", "textures/gui/mods_icon.png");
    private static final Identifier OPTIONS_TEXTURE =
            Identifier.fromNamespaceAndPath("horizonui", "textures/gui/options_icon.png");
    private static final Identifier DISCORD_TEXTURE =
            Identifier.fromNamespaceAndPath("horizonui", "textures/gui/discord_icon.png");
    private static final Identifier SUPPORT_TEXTURE =
            Identifier.fromNamespaceAndPath("horizonui", "textures/gui/support_icon.png");
    private static final Identifier EXIT_TEXTURE =
            Identifier.fromNamespaceAndPath("horizonui", "textures/gui/exit_icon.png");
    private static final Identifier CLEAN_TEXTURE =
            Identifier.fromNamespaceAndPath("horizonui", "textures/gui/clean_icon.png");
    private static final Identifier REPLAYMOD_TEXTURE =
            Identifier.fromNamespaceAndPath("horizonui", "textures/gui/replaymod_icon.png");
    private static final Identifier BANNER_TEXTURE =
            Identifier.fromNamespaceAndPath("horizonui", "textures/gui/banner.png");
    private static final Identifier BETA_TEXTURE =
            Identifier.fromNamespaceAndPath("horizonui", "textures/gui/beta_icon.png");
    private static final Identifier FEEDBACK_TEXTURE =
            Identifier.fromNamespaceAndPath("horizonui", "textures/gui/feedback_icon.png");
    private static final Identifier EXTENSION_TEXTURE =
            Identifier.fromNamespaceAndPath("horizonui", "textures/gui/extension_icon.png");

    /**
     * Per-instance flag, so it survives repeated init calls on the same screen; init re-applies it
     * to the rebuilt widgets.
     */
    private boolean cleanMode = false;
    /**
     * Fade level of the dimming gradient, kept in 0..1 by extractBackground; 1 means fully shown,
     * so a new screen starts with the gradient visible.
     */
    private float gradientProgress = 1.0f;
    /**
     * Fade level of the version pill, kept in 0..1 by extractRenderState with the same step rule
     * as gradientProgress.
     */
    private float versionAlphaProgress = 1.0f;
    /**
     * Every AnimatedWidget added by init, so toggleCleanMode and the clean-mode branch of init can
     * slide them all together.
     */
    private final List<AnimatedWidget> animatedWidgets = new ArrayList<>();
    /**
     * Static, so it is shared by all TitleScreen instances; init sets it to true after the first
     * successful build.
     */
    private static boolean hasInitialized = false;
    /**
     * Captured once when the object is constructed. The first TitleScreen ever built sees false,
     * and later instances see true. A resize that reruns init on the same instance keeps the value
     * it was constructed with.
     */
    private final boolean isReturningFromSubscreen = hasInitialized;

    /**
     * The text and pill sizes below are measured once in init, so the per-frame pill drawing does
     * no font width calculations.
     */
    private String cachedMcVersionText;
    private String cachedHorizonVersionText;
    private int cachedPillW;
    private int cachedLineH;
    private int cachedPillH;

    public TitleScreen() {
        super(Component.literal("Menu Screen"));
    }

    @Override
    protected void init() {
        // Every branch below dereferences minecraft, so init bails out before the screen is
        // attached.
        if (minecraft == null) return;
        // Until the agreement is accepted, the popup replaces this screen with this screen as its
        // parent, and no widgets are built; hasInitialized also stays false.
        if (!Config.getInstance().hasAgreed()) {
            minecraft.setScreenAndShow(new AgreementPopupScreen(this));
            return;
        }

        // init can run more than once on the same instance, so the list is emptied to stop stale
        // wrappers from a previous build from being animated.
        this.animatedWidgets.clear();

        this.cachedMcVersionText = "Minecraft " + Constants.MCVersion + " © Mojang AB";
        this.cachedHorizonVersionText = "HorizonUI: Java v1.0.0-rc.2";
        // Each version line takes the font height plus 2 pixels. For example, a line height of 9
        // gives cachedLineH 11 and cachedPillH 11*2+6 = 28.
        this.cachedLineH = this.font.lineHeight + 2;
        // The pill is as wide as the longer of the two lines plus 8 pixels of margin.
        this.cachedPillW = Math.max(this.font.width(this.cachedMcVersionText), this.font.width(this.cachedHorizonVersionText)) + 8;
        this.cachedPillH = this.cachedLineH * 2 + 6;

        ImageWidget horizonuiBanner = new ImageWidget(10, 10, 100, 40, BANNER_TEXTURE);
        AnimatedWidget bannerAnimated = new AnimatedWidget(horizonuiBanner, AnimatedWidget.Direction.TOP);

        // Widgets on a screen built after the first one are set fully opaque and slid in right
        // away. This same pattern repeats in every widget loop below.
        if (isReturningFromSubscreen) {
            bannerAnimated.opacity = 1.0f;
            bannerAnimated.slideIn();
        }

        this.addRenderableWidget(bannerAnimated);
        this.animatedWidgets.add(bannerAnimated);

        // Header row anchored at the top right, with 8 pixels between items and 5 pixels of
        // padding on all sides.
        FlexLayout headerLayout = new FlexLayout(
                FlexLayout.Direction.ROW,
                UIAnchor.TOP_RIGHT,
                8,
                FlexLayout.Alignment.START,
                FlexLayout.Alignment.START
        ).padding(Spacing.all(5));

        // The extension badge is added only when the background comes from an extension; its
        // tooltip shows the background name and, in gray on a second line, its creator.
        if (BackgroundBuilder.isUsingExtension()) {
            String bgName = BackgroundBuilder.getCurrentBackgroundName();
            String creatorName = BackgroundRenderer.getExtensionCreator(bgName);
            ImageWidget extensionWidget = new ImageWidget(0, 0, 75, 16, EXTENSION_TEXTURE);
            Component tooltipContent = Component.literal("Extension Active: " + bgName)
                    .append(Component.literal("\nCreator: " + creatorName).withStyle(ChatFormatting.GRAY));
            extensionWidget.setTooltip(Tooltip.create(tooltipContent));
            headerLayout.add(extensionWidget);
        }

        headerLayout.add(new ImageButton(0, 0, 65, 16, SUPPORT_TEXTURE, button -> Util.getPlatform().openUri("https://support.example/"), Component.translatable("horizonui.menu.support")));
        headerLayout.add(new ImageButton(0, 0, 55, 16, DISCORD_TEXTURE, button -> Util.getPlatform().openUri("https://chat.example/invite"), Component.translatable("horizonui.menu.discord")));

        // This button is added only when a mod with the id replaymod is loaded.
        if (ModUtils.isModLoaded("replaymod")) {
            headerLayout.add(new ImageButton(0, 0, 16, 16, REPLAYMOD_TEXTURE, button -> {
                // The mod's classes are resolved by name when clicked, so this class has no
                // compile-time reference to them. The code reads the static instance field, builds
                // the viewer through the constructor that takes that instance, and calls display
                // on it.
                try {
                    Class<?> replayModReplayClass = Class.forName("com.replaymod.replay.ReplayModReplay");
                    java.lang.reflect.Field instanceField = replayModReplayClass.getField("instance");
                    Object replayModInstance = instanceField.get(null);

                    // A null instance means the viewer cannot be constructed, so the click logs
                    // and does nothing.
                    if (replayModInstance == null) {
                        Constants.LOG.error("ReplayModReplay instance is null - mod may not be loaded properly");
                        return;
                    }

                    Class<?> guiReplayViewerClass = Class.forName("com.replaymod.replay.gui.screen.GuiReplayViewer");
                    Object replayViewer = guiReplayViewerClass.getConstructor(replayModReplayClass)
                            .newInstance(replayModInstance);

                    java.lang.reflect.Method displayMethod = guiReplayViewerClass.getMethod("display");
                    displayMethod.invoke(replayViewer);
                } catch (Throwable e) {
                    Constants.LOG.error("Failed to open ReplayMod viewer", e);
                }
            }, Component.translatable("horizonui.menu.replaymod")));
        }

        headerLayout.add(new ImageButton(0, 0, 16, 16, OPTIONS_TEXTURE, button -> minecraft.setScreenAndShow(new OptionsScreen(this)), Component.translatable("horizonui.menu.options")));
        headerLayout.add(new ImageButton(0, 0, 16, 16, EXIT_TEXTURE, button -> minecraft.stop(), Component.translatable("horizonui.menu.close")));

        // build positions the widgets against the current screen size. Each one is wrapped so that
        // it slides from the top.
        for (AbstractWidget widget : headerLayout.build(this.width, this.height)) {
            AnimatedWidget animated = new AnimatedWidget(widget, AnimatedWidget.Direction.TOP);
            if (isReturningFromSubscreen) {
                animated.opacity = 1.0f;
                animated.slideIn();
            }
            this.addRenderableWidget(animated);
            this.animatedWidgets.add(animated);
        }

        // Main buttons are stacked in a column anchored at the centre left, with 10 pixels between
        // them and 10 pixels of horizontal padding; each is 120 by 20.
        FlexLayout buttonLayout = new FlexLayout(
                FlexLayout.Direction.COLUMN,
                UIAnchor.CENTER_LEFT,
                10,
                FlexLayout.Alignment.START,
                FlexLayout.Alignment.START
        ).padding(Spacing.horizontal(10));

        buttonLayout.add(new TextIconButton(0, 0, 120, 20,
                Component.translatable("horizonui.menu.play"),
                button -> minecraft.setScreenAndShow(new SelectWorldScreen(this)),
                TextIconButton.TextAlign.LEFT,
                SINGLEPLAYER_TEXTURE, 1.0f, 15));

        buttonLayout.add(new TextIconButton(0, 0, 120, 20,
                Component.translatable("horizonui.menu.multiplayer"),
                button -> minecraft.setScreenAndShow(new JoinMultiplayerScreen(this)),
                TextIconButton.TextAlign.LEFT,
                MULTIPLAYER_TEXTURE, 1.0f, 15));

        buttonLayout.add(new TextIconButton(0, 0, 120, 20,
                Component.translatable("horizonui.menu.realms"),
                button -> minecraft.setScreenAndShow(new RealmsMainScreen(this)),
                TextIconButton.TextAlign.LEFT,
                REALMS_TEXTURE, 1.0f, 15));

        buttonLayout.add(new TextIconButton(0, 0, 120, 20,
                Component.translatable("horizonui.menu.mods"),
                button -> {
                    // If no mod-list supplier is registered, the Mods button does nothing when
                    // clicked.
                    if (Constants.MOD_SCREEN_SUPPLIER != null) {
                        minecraft.setScreenAndShow(Constants.MOD_SCREEN_SUPPLIER.getModListScreen(this));
                    }
                },
                TextIconButton.TextAlign.LEFT,
                MODS_TEXTURE, 1.0f, 15));

        // The main buttons slide from the left and the footer widgets from the bottom, matching
        // the edge each group is anchored to.
        for (AbstractWidget widget : buttonLayout.build(this.width, this.height)) {
            AnimatedWidget animated = new AnimatedWidget(widget, AnimatedWidget.Direction.LEFT);
            if (isReturningFromSubscreen) {
                animated.opacity = 1.0f;
                animated.slideIn();
            }
            this.addRenderableWidget(animated);
            this.animatedWidgets.add(animated);
        }

        FlexLayout footerLayout = new FlexLayout(
                FlexLayout.Direction.ROW,
                UIAnchor.BOTTOM_RIGHT,
                8,
                FlexLayout.Alignment.START,
                FlexLayout.Alignment.START
        ).padding(Spacing.all(5));

        // The beta badge is added when the literal "rc.2" differs from "release", which is the
        // case for these literals.
        if (!"rc.2".equals("release")) {
            ImageWidget betaButton = new ImageWidget(0, 0, 70, 16, BETA_TEXTURE, Component.translatable("horizonui.menu.beta"));
            footerLayout.add(betaButton);
        }

        ImageButton feedbackButton = new ImageButton(0, 0, 65, 16, FEEDBACK_TEXTURE, button -> Util.getPlatform().openUri("https://issues.example/tracker"), Component.translatable("horizonui.menu.feedback"));
        ImageButton cleanButton = new ImageButton(0, 0, 16, 16, CLEAN_TEXTURE, button -> toggleCleanMode(), Component.translatable("horizonui.menu.clean_mode"));

        footerLayout.add(feedbackButton);
        footerLayout.add(cleanButton);

        for (AbstractWidget widget : footerLayout.build(this.width, this.height)) {
            AnimatedWidget animated = new AnimatedWidget(widget, AnimatedWidget.Direction.BOTTOM);
            // Only the wrapper of the clean-mode button is marked to ignore clean mode, because
            // that button calls toggleCleanMode and must remain usable to leave clean mode.
            if (widget == cleanButton) {
                animated.cleanModeIgnore();
            }

            if (isReturningFromSubscreen) {
                animated.opacity = 1.0f;
                animated.slideIn();
            }

            this.addRenderableWidget(animated);
            this.animatedWidgets.add(animated);
        }

        // When init reruns while clean mode is on, the freshly built widgets are slid out at once
        // so the screen stays consistent with the flag.
        if (cleanMode) {
            for (AnimatedWidget widget : animatedWidgets) {
                widget.slideOut();
            }
        }

        // Set only after a full build, so instances constructed from now on start with their
        // widgets shown.
        hasInitialized = true;

        // With a world loaded and the debug screen not showing, the overlay is hidden through
        // McCompat.
        if (minecraft.level != null && !minecraft.getDebugOverlay().showDebugScreen()) {
            McCompat.hideDebugOverlay(minecraft);
        }
    }

//      Render Chain Architecture
//
//             FROM GAME LOOP (extractRenderState)
//                         │
//                         └─────► extractRenderState()
//                                     │
//                                     ├─────► 1a. extractBackground() (gradient)
//                                     │       ├─────► BackgroundBuilder.renderAnimatedBackground()
//                                     │       └─────► Dimmer gradient fill
//                                     │
//                                     ├─────► 1b. Version Pill (fades out in clean mode)
//                                     │       ├─────► McCompat.poseScale()
//                                     │       ├─────► graphics.fill() (background)
//                                     │       └─────► graphics.text() (2 lines)
//                                     │
//                                     └─────► 1c. super.extractRenderState() (widgets)
//                                             ├─────► Banner (top-left)
//                                             ├─────► Header buttons (top-right)
//                                             ├─────► Main menu (center-left)
//                                             └─────► Footer (bottom-right)

    public void extractBackground(final @NotNull GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float delta) {
        // The background is drawn first, so the gradient strips below cover it.
        BackgroundBuilder.renderAnimatedBackground(graphics, width, height, delta);

        // The progress moves by 0.1 per unit of delta, so going from 1 to 0 takes a total delta of
        // 10, for example 10 frames at delta 1.
        float gradientSpeed = 0.1f;
        if (cleanMode) {
            gradientProgress = Math.max(0.0f, gradientProgress - gradientSpeed * delta);
        } else {
            gradientProgress = Math.min(1.0f, gradientProgress + gradientSpeed * delta);
        }

        float t = gradientProgress;
        // Smoothstep easing, 3t² − 2t³. For example, t = 0.5 gives 0.5 and t = 0.25 gives 0.15625,
        // so the fade starts and ends slowly.
        float eased = t * t * (3.0f - 2.0f * t);

        // The gradient covers 45% of the width. For a width of 400, panelW is 180, and at full
        // fade maxAlpha is 105.
        int panelW = (int) (width * 0.45f);
        int maxAlpha = (int) (105 * eased);

        // Once fully faded, maxAlpha is 0 and no strips are drawn. A panelW of 0 also draws
        // nothing, because the loop never runs.
        if (maxAlpha > 0) {
            for (int x = 0; x < panelW; x++) {
                // Each 1-pixel column gets an alpha falling linearly from maxAlpha at x = 0 toward
                // 0 at the right edge. With panelW 180 and maxAlpha 105, column 90 gets (1 − 0.5)
                // * 105 = 52. Shifting the alpha into the top byte gives black with that opacity.
                float alphaProgress = (float) x / panelW;
                int alpha = (int) ((1.0f - alphaProgress) * maxAlpha);
                graphics.fill(x, 0, x + 1, height, alpha << 24);
            }
        }
    }

    @Override
    public void extractRenderState(final @NotNull GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float delta) {
        float alphaSpeed = 0.1f;

        // Order matters: the background and gradient first, then the pill, then the widgets
        // through super, so the widgets draw on top.
        extractBackground(graphics, mouseX, mouseY, delta);

        // Uses the same 0.1 per delta step as the gradient, but without easing, so the pill fades
        // linearly.
        if (cleanMode) {
            versionAlphaProgress = Math.max(0.0f, versionAlphaProgress - alphaSpeed * delta);
        } else {
            versionAlphaProgress = Math.min(1.0f, versionAlphaProgress + alphaSpeed * delta);
        }

        // Below 0.01 the pill is effectively invisible, so the push, scale and pop are skipped
        // entirely.
        if (versionAlphaProgress > 0.01f) {
            // The pose push and pop bracket the 0.75 scale so that it does not affect the widgets
            // drawn afterwards.
            McCompat.posePush(graphics);

            float scale = 0.75f;
            McCompat.poseScale(graphics, scale, scale, 1.0f);

            // Coordinates are divided by the scale so that, after scaling, the pill lands at
            // screen x 10 and 24 pixels above the bottom. For example, height 240 gives baseY
            // (int)(216 / 0.75) = 288, which scales back to 216.
            int baseX = (int) (10 / scale);
            int baseY = (int) ((height - 24) / scale);

            // At full visibility the background is black at alpha 60 of 255, which is translucent.
            int pillAlpha = (int)(versionAlphaProgress * 60);
            graphics.fill(
                    baseX - 2, baseY - 2,
                    baseX + cachedPillW,
                    baseY + cachedPillH,
                    pillAlpha << 24
            );

            int textAlpha = (int) (versionAlphaProgress * 255);
            // White text whose alpha follows the fade; at progress 1 it is 0xFFFFFFFF.
            int textColor = (textAlpha << 24) | 0xFFFFFF;

            graphics.text(this.font, this.cachedMcVersionText, baseX + 2, baseY + 1, textColor);
            // The second line sits one line height plus 2 pixels below the first, inside the pill
            // height computed in init.
            graphics.text(this.font, this.cachedHorizonVersionText, baseX + 2, baseY + cachedLineH + 2, textColor);

            McCompat.posePop(graphics);
        }

        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    /**
     * Flips the flag and slides every recorded widget out or in to match. The gradient and pill
     * follow gradually through their per-frame progress updates rather than here.
     */
    private void toggleCleanMode() {
        cleanMode = !cleanMode;
        for (AnimatedWidget widget : animatedWidgets) {
            if (cleanMode) {
                widget.slideOut();
            } else {
                widget.slideIn();
            }
        }
    }

    @Override
    public void removed() {
        super.removed();
    }
}
