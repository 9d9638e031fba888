/*
 * A title screen that draws the configured animated or static backdrop under the normal title
 * screen widgets, plus static entry points that forward selection, rendering and shutdown to
 * BackgroundRenderer. The name is read from Config and handed to BackgroundRenderer when the class
 * is first loaded, so touching this class already starts loading a background. After that,
 * selectBackground keeps the stored name and the renderer's active background in step.
 */
package org.bridazo.horizonui.core.background;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.TitleScreen;

import org.jetbrains.annotations.NotNull;
import org.bridazo.horizonui.core.config.Config;

public class BackgroundBuilder extends TitleScreen {

    /**
     * Initialised before the static block below runs, so the block always sees the configured
     * name.
     */
    public static String selectedBackground = Config.getInstance().getBackground();

    static {
        BackgroundRenderer.selectBackground(selectedBackground);
    }

    /**
     * Keeps the stored name as given, while the renderer treats null or empty as "default" and
     * lowercases, so getCurrentBackgroundName can differ from this field.
     */
    public static void selectBackground(@NotNull String background) {
        selectedBackground = background;
        BackgroundRenderer.selectBackground(background);
    }

    public static boolean isUsingExtension() {
        return BackgroundRenderer.isUsingExtension();
    }

    public static String getCurrentBackgroundName() {
        return BackgroundRenderer.getActiveName();
    }

    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTicks) {
        // The backdrop is drawn first so the title screen's own content, drawn by super, lands on
        // top of it.
        renderAnimatedBackground(graphics, this.width, this.height, partialTicks);
        super.extractRenderState(graphics, mouseX, mouseY, partialTicks);
    }

    public static void renderAnimatedBackground(@NotNull GuiGraphicsExtractor graphics, int width, int height, float delta) {
        BackgroundRenderer.renderBackground(graphics, width, height, delta);
    }

    /**
     * Shows the last frame played without advancing the animation, or the loading splash while
     * frames are still decoding.
     */
    public static void renderFrozenBackground(@NotNull GuiGraphicsExtractor graphics, int width, int height) {
        BackgroundRenderer.renderFrozenFrame(graphics, width, height);
    }

    /**
     * Goes through the same frozen-frame path as renderFrozenBackground, so the two draw the same
     * thing.
     */
    public static void renderStaticBackground(@NotNull GuiGraphicsExtractor graphics, int width, int height) {
        BackgroundRenderer.renderFrozenFrame(graphics, width, height);
    }

    public static void shutdown() {
        BackgroundRenderer.releaseAll();
    }
}
