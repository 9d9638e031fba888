/*
 * Thin wrappers over Minecraft client calls that the rest of the mod uses for pixels, texture
 * blits, pose transforms, synthetic input events, messages and game profiles. The blend, shader
 * color, position-color shader and debug overlay hooks have empty bodies, so calling them changes
 * no state; the others forward straight to the matching game method.
 */
package org.bridazo.horizonui.utils;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

public final class McCompat {

    private McCompat() {}

    public static void setPixel(NativeImage img, int x, int y, int color) {
        img.setPixel(x, y, color);
    }

    public static int getPixel(NativeImage img, int x, int y) {
        return img.getPixel(x, y);
    }

    public static void blitTexture(GuiGraphicsExtractor g, Identifier tex,
                                   int x, int y, int dw, int dh, int tw, int th) {
        // Uses UV origin 0,0 and a region equal to the full texture size tw by th, so the whole
        // texture is drawn scaled into dw by dh.
        g.blit(RenderPipelines.GUI_TEXTURED, tex, x, y, 0f, 0f, dw, dh, tw, th, tw, th);
    }

    public static void enableBlend() {}

    public static void disableBlend() {}

    public static void defaultBlendFunc() {}

    public static void setShaderColor(float r, float gr, float b, float a) {}

    public static void enablePositionColorShader() {}

    /**
     * Runs the task inline on the render thread; from any other thread it is queued on the client,
     * so it may not have run yet when this returns.
     */
    public static void runOnRenderThread(Runnable task) {
        if (RenderSystem.isOnRenderThread()) {
            task.run();
        } else {
            Minecraft.getInstance().execute(task);
        }
    }

    public static DynamicTexture createDynamicTexture(NativeImage img) {
        // Every texture made through this overload shares the same fixed label.
        return new DynamicTexture(() -> "horizonui/dynamic", img);
    }

    public static DynamicTexture createDynamicTexture(java.util.function.Supplier<String> name, NativeImage img) {
        return new DynamicTexture(name, img);
    }

    public static void posePush(GuiGraphicsExtractor g) {
        g.pose().pushMatrix();
    }

    public static void posePop(GuiGraphicsExtractor g) {
        g.pose().popMatrix();
    }

    /**
     * z is accepted but not used; only x and y reach the two-dimensional pose, and poseScale does
     * the same.
     */
    public static void poseTranslate(GuiGraphicsExtractor g, float x, float y, float z) {
        g.pose().translate(x, y);
    }

    public static void poseScale(GuiGraphicsExtractor g, float x, float y, float z) {
        g.pose().scale(x, y);
    }

    public static void sendPlayerMessage(net.minecraft.client.player.LocalPlayer player,
                                         net.minecraft.network.chat.Component text) {
        player.sendOverlayMessage(text);
    }

    public static void sendSourceMessage(net.minecraft.commands.CommandSourceStack source,
                                         net.minecraft.network.chat.Component text) {
        source.sendSystemMessage(text);
    }

    public static String mcVersionName() {
        // Returns the name of the running game version from SharedConstants.
        return net.minecraft.SharedConstants.getCurrentVersion().name();
    }

    public static void renderTooltip(GuiGraphicsExtractor g, net.minecraft.client.gui.Font font,
                                     java.util.List<net.minecraft.network.chat.Component> lines, int x, int y) {
        g.setComponentTooltipForNextFrame(font, lines, x, y);
    }

    /**
     * Builds the event with modifier bits 0, so synthetic clicks, releases and drags carry no
     * modifier keys.
     */
    private static net.minecraft.client.input.MouseButtonEvent mouseEvent(double mx, double my, int btn) {
        return new net.minecraft.client.input.MouseButtonEvent(mx, my,
                new net.minecraft.client.input.MouseButtonInfo(btn, 0));
    }

    public static boolean screenMouseClicked(net.minecraft.client.gui.screens.Screen screen,
                                             double mx, double my, int btn) {
        // The false passed to mouseClicked marks the click as not a double click.
        return screen.mouseClicked(mouseEvent(mx, my, btn), false);
    }

    public static boolean screenMouseReleased(net.minecraft.client.gui.screens.Screen screen,
                                              double mx, double my, int btn) {
        return screen.mouseReleased(mouseEvent(mx, my, btn));
    }

    public static boolean screenMouseDragged(net.minecraft.client.gui.screens.Screen screen,
                                             double mx, double my, int btn, double dx, double dy) {
        return screen.mouseDragged(mouseEvent(mx, my, btn), dx, dy);
    }

    public static boolean screenKeyPressed(net.minecraft.client.gui.screens.Screen screen,
                                           int key, int scan, int mods) {
        // Key code, scan code and modifier bits go into the KeyEvent in that order.
        return screen.keyPressed(new net.minecraft.client.input.KeyEvent(key, scan, mods));
    }

    public static boolean widgetMouseClicked(net.minecraft.client.gui.components.AbstractWidget widget,
                                             double mx, double my, int btn) {
        return widget.mouseClicked(mouseEvent(mx, my, btn), false);
    }

    public static void hideDebugOverlay(net.minecraft.client.Minecraft mc) {}

    public static java.util.UUID gameProfileId(com.mojang.authlib.GameProfile profile) {
        // GameProfile exposes id and name through accessor methods, used here and in
        // gameProfileName.
        return profile.id();
    }

    public static String gameProfileName(com.mojang.authlib.GameProfile profile) {
        return profile.name();
    }
}
