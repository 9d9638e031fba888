// Stand-in for Minecraft's GUI drawing context: paints straight onto a BufferedImage, so a screen
// can be saved as a PNG. Fills, text (a plain monospace font), texture blits, a scissor stack and
// the 2D pose (translate and scale) are supported.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);
    private final BufferedImage image;
    private final Graphics2D g;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    private Runnable tooltip;

    public GuiGraphicsExtractor(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Rectangle r = transform(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
        clip();
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(new Color(color, true));
        g.fillRect(r.x, r.y, r.width, r.height);
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null || (color >>> 24) == 0) return;
        String plain = Font.strip(text);
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        // Only the pose's x scale sizes the glyphs, so rotation and a different y scale are
        // ignored here; Minecraft transforms each glyph by the whole pose.
        float scale = pose.m00();
        clip();
        g.setComposite(AlphaComposite.SrcOver);
        g.setFont(AWT_FONT.deriveFont(10f * scale));
        int baseline = Math.round(at.y + 8 * scale);
        // Each glyph sits in its own 6-pixel cell, so drawn text matches Font.width.
        for (int i = 0; i < plain.length(); i++) {
            int gx = Math.round(at.x + i * Font.GLYPH_WIDTH * scale);
            String glyph = String.valueOf(plain.charAt(i));
            if (shadow) {
                g.setColor(new Color((color & 0xFCFCFC) >> 2 | (color & 0xFF000000), true));
                g.drawString(glyph, gx + scale, baseline + scale);
            }
            g.setColor(new Color(color, true));
            g.drawString(glyph, gx, baseline);
        }
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        Integer styled = text.getStyle().getColor();
        // Only the root style's colour is used, and it applies to the whole string; Minecraft
        // colours each part of a component by that part's own style.
        text(font, text.getString(), x, y, styled != null ? (color & 0xFF000000) | styled : color, shadow);
    }

    /**
     * Draws the region (u, v, regionWidth, regionHeight) of the texture, whose full size is
     * textureWidth x textureHeight, into width x height at x, y.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // The pipeline argument is ignored, and every blit is drawn source-over; in Minecraft the
        // pipeline decides how the texture is blended.
        AbstractTexture tex = Minecraft.getInstance().getTextureManager().getTexture(texture);
        NativeImage pixels = tex == null ? null : tex.getPixels();
        if (pixels == null || width <= 0 || height <= 0) return;
        // The region is given in the texture's declared size; the image may be larger or smaller.
        float sx = pixels.getWidth() / (float) textureWidth;
        float sy = pixels.getHeight() / (float) textureHeight;
        BufferedImage region = new BufferedImage(Math.max(1, Math.round(regionWidth * sx)), Math.max(1, Math.round(regionHeight * sy)), BufferedImage.TYPE_INT_ARGB);
        for (int py = 0; py < region.getHeight(); py++) {
            for (int px = 0; px < region.getWidth(); px++) {
                int ix = Math.min(pixels.getWidth() - 1, Math.round(u * sx) + px);
                int iy = Math.min(pixels.getHeight() - 1, Math.round(v * sy) + py);
                region.setRGB(px, py, pixels.getPixel(ix, iy));
            }
        }
        Rectangle r = transform(x, y, x + width, y + height);
        clip();
        g.setComposite(AlphaComposite.SrcOver);
        g.drawImage(region, r.x, r.y, r.width, r.height, null);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        Rectangle r = transform(x1, y1, x2, y2);
        Rectangle outer = scissors.peek();
        scissors.push(outer == null ? r : outer.intersection(r));
    }

    public void disableScissor() {
        scissors.pop();
    }

    /**
     * Sets the tooltip that renderDeferredTooltip draws on top of the frame: one row per line
     * break, beside the mouse and moved to stay inside the screen, as the game places it.
     */
    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        List<String> rows = lines.stream().flatMap(line -> line.getString().lines()).toList();
        int w = rows.stream().mapToInt(font::width).max().orElse(0), h = rows.size() * 10 + 1;
        int tx = x + 12 + w > image.getWidth() ? Math.max(x - 12 - w, 4) : x + 12;
        int ty = Math.max(Math.min(y - 12, image.getHeight() - h - 3), 4);
        tooltip = () -> {
            // Only a flat dark box is drawn here; Minecraft also draws the tooltip's border around
            // it.
            fill(tx - 3, ty - 3, tx + w + 3, ty + h, 0xF0100010);
            for (int i = 0; i < rows.size(); i++) text(font, rows.get(i), tx, ty + i * 10, 0xFFFFFFFF);
        };
    }

    public void renderDeferredTooltip() {
        if (tooltip != null) tooltip.run();
        tooltip = null;
    }

    private Rectangle transform(int x1, int y1, int x2, int y2) {
        Vector2f a = pose.transformPosition(new Vector2f(x1, y1));
        Vector2f b = pose.transformPosition(new Vector2f(x2, y2));
        int left = Math.round(Math.min(a.x, b.x)), top = Math.round(Math.min(a.y, b.y));
        return new Rectangle(left, top, Math.round(Math.max(a.x, b.x)) - left, Math.round(Math.max(a.y, b.y)) - top);
    }

    private void clip() {
        g.setClip(scissors.peek());
    }
}
