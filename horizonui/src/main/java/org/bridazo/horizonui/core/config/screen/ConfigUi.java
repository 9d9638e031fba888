/*
 * Collects stateless static painters for the config screen's widgets, all drawn with
 * GuiGraphicsExtractor fills and unshadowed text. Callers pass the position, size and state flags
 * such as hover, active, selected or focused, and nothing is stored between calls. Hit testing is
 * left to in, which uses the same half-open box as rect. The toggle row and the slider have fixed
 * heights that the caller must leave room for.
 */
package org.bridazo.horizonui.core.config.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Drawing helpers for the config screen: flat, dark translucent boxes with white and grey text and
 * one blue accent. Every piece is drawn from its top-left corner and a size.
 */
public final class ConfigUi {

    /**
     * Colours are ARGB with alpha in the top byte, so BORDER and HOVER are translucent white
     * washes over whatever lies below.
     */
    private static final int TEXT = 0xFFFFFFFF;
    private static final int TEXT_DIM = 0xFFB4B4BC;
    private static final int HINT = 0xFF8A8A94;
    private static final int ACCENT = 0xFF4A9EFF;
    private static final int ACCENT_HOVER = 0xFF6FB3FF;
    private static final int BORDER = 0x33FFFFFF;
    private static final int HOVER = 0x1AFFFFFF;

    private static final int TOGGLE_H = 28;
    private static final int SWITCH_W = 24;
    private static final int SWITCH_H = 12;

    private ConfigUi() {}

    public static void rect(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        // fill takes two corners, so the right and bottom edges x + w and y + h are exclusive.
        g.fill(x, y, x + w, y + h, color);
    }

    public static void text(Font font, GuiGraphicsExtractor g, String s, int x, int y) {
        g.text(font, s, x, y, TEXT, false);
    }

    public static void hint(Font font, GuiGraphicsExtractor g, String s, int x, int y) {
        g.text(font, s, x, y, HINT, false);
    }

    /**
     * A section heading, with a short accent bar to its left.
     */
    public static void title(Font font, GuiGraphicsExtractor g, String s, int x, int y) {
        // The bar starts 6 px left of the text and one pixel above it, and runs one pixel taller
        // than a text line.
        rect(g, x - 6, y - 1, 2, font.lineHeight + 1, ACCENT);
        g.text(font, s, x, y, TEXT, false);
    }

    /**
     * The caption above an input field, which sits 10 px below it.
     */
    public static void label(Font font, GuiGraphicsExtractor g, String s, int x, int y) {
        g.text(font, s, x, y, TEXT_DIM, false);
    }

    /**
     * A sidebar tab. The active one gets a lighter fill and an accent bar on its left edge.
     */
    public static void tab(Font font, GuiGraphicsExtractor g, int x, int y, int w, int h,
                           String s, boolean active, boolean hover) {
        if (active) {
            rect(g, x, y, w, h, 0x33FFFFFF);
            rect(g, x, y, 2, h, ACCENT);
        } else if (hover) {
            rect(g, x, y, w, h, HOVER);
        }
        // The text sits 10 px in and is centred vertically plus one pixel. For example, h = 20 and
        // lineHeight 9 give y + 6.
        g.text(font, s, x + 10, y + (h - font.lineHeight) / 2 + 1, active || hover ? TEXT : TEXT_DIM, false);
    }

    /**
     * A push button with centred text. The primary one is filled with the accent colour.
     */
    public static void button(Font font, GuiGraphicsExtractor g, int x, int y, int w, int h,
                              String s, boolean primary, boolean hover) {
        if (primary) {
            box(g, x, y, w, h, hover ? ACCENT_HOVER : ACCENT);
        } else {
            // The secondary style is two boxes: the outer one shows as a 1 px border around the
            // dark inner fill.
            box(g, x, y, w, h, hover ? 0x40FFFFFF : BORDER);
            box(g, x + 1, y + 1, w - 2, h - 2, hover ? 0xCC2A2A30 : 0xB31A1A1E);
        }
        centred(font, g, s, x, y, w, h, TEXT);
    }

    /**
     * A choice in a row of presets. The selected chip is filled with the accent colour.
     */
    public static void chip(Font font, GuiGraphicsExtractor g, int x, int y, int w, int h,
                            String s, boolean selected, boolean hover) {
        if (selected) {
            box(g, x, y, w, h, ACCENT);
        } else {
            box(g, x, y, w, h, hover ? 0x4DFFFFFF : BORDER);
            box(g, x + 1, y + 1, w - 2, h - 2, hover ? 0x8C2A2A30 : 0x661A1A1E);
        }
        centred(font, g, s, x, y, w, h, selected || hover ? TEXT : TEXT_DIM);
    }

    /**
     * A 28 px tall row: the label on the left and an on/off switch at the right end.
     */
    public static void toggle(Font font, GuiGraphicsExtractor g, int x, int y, int w,
                              String s, boolean on, boolean hover) {
        if (hover) rect(g, x, y, w, TOGGLE_H, HOVER);
        g.text(font, s, x + 6, y + (TOGGLE_H - font.lineHeight) / 2 + 1, hover || on ? TEXT : TEXT_DIM, false);

        // The switch sits 6 px from the row's right edge and is centred in the row, (28 - 12) / 2
        // = 8 px down.
        int sx = x + w - SWITCH_W - 6;
        int sy = y + (TOGGLE_H - SWITCH_H) / 2;
        box(g, sx, sy, SWITCH_W, SWITCH_H, on ? ACCENT : 0x4DFFFFFF);
        int knob = SWITCH_H - 4;
        // The knob is 8 px square with a 2 px inset. When on, it sits at sx + 14; when off, at sx
        // + 2.
        int kx = on ? sx + SWITCH_W - knob - 2 : sx + 2;
        box(g, kx, sy + 2, knob, knob, on ? TEXT : 0xFFD0D0D6);
    }

    /**
     * The label and value on one line and the track below them, 24 px tall in all. t is the
     * filled part, 0 to 1, and the knob widens while it is being dragged.
     */
    public static void slider(Font font, GuiGraphicsExtractor g, int x, int y, int w,
                              String s, String value, float t, boolean dragging) {
        g.text(font, s, x, y, TEXT_DIM, false);
        g.text(font, value, x + w - font.width(value), y, TEXT, false);

        int ty = y + 16;
        // For example, t = 0.25 on a 200 px track fills 50 px.
        int fill = Math.round(clamp01(t) * w);
        rect(g, x, ty, w, 4, 0x33FFFFFF);
        rect(g, x, ty, fill, 4, ACCENT);

        int kw = dragging ? 8 : 6;
        // The knob is centred on the end of the fill but clamped inside the track, so at t = 0 it
        // starts at x and at t = 1 it ends at x + w.
        int kx = Math.max(x, Math.min(x + w - kw, x + fill - kw / 2));
        box(g, kx, ty - 4, kw, 12, dragging ? TEXT : 0xFFE6E6EA);
    }

    /**
     * The backdrop of a borderless edit box placed on the same rectangle: a dark fill with a bottom
     * line, in the accent colour while the field has focus.
     */
    public static void inputBg(GuiGraphicsExtractor g, int x, int y, int w, int h, boolean focused) {
        rect(g, x, y, w, h, focused ? 0x80000000 : 0x59000000);
        // The line is the box's last row of pixels, drawn over the fill.
        rect(g, x, y + h - 1, w, 1, focused ? ACCENT : 0x40FFFFFF);
    }

    public static boolean in(int mx, int my, int x, int y, int w, int h) {
        // The box is half-open, so a point on the right or bottom edge is outside, matching rect's
        // exclusive edges.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * NaN counts as 0.
     */
    public static float clamp01(float v) {
        // v > 0f is false for NaN, which is how NaN ends up as 0.
        return v > 0f ? Math.min(v, 1f) : 0f;
    }

    /**
     * A box with its four corner pixels left out, so it reads as slightly rounded.
     */
    private static void box(GuiGraphicsExtractor g, int x, int y, int w, int h, int color) {
        // A box 2 px or thinner has no middle to keep the shortened rows apart, so it is filled
        // whole.
        if (w <= 2 || h <= 2) {
            rect(g, x, y, w, h, color);
            return;
        }
        // The top and bottom rows are one pixel shorter at each end, and the middle block spans
        // the full width.
        rect(g, x + 1, y, w - 2, 1, color);
        rect(g, x, y + 1, w, h - 2, color);
        rect(g, x + 1, y + h - 1, w - 2, 1, color);
    }

    private static void centred(Font font, GuiGraphicsExtractor g, String s, int x, int y, int w, int h, int color) {
        // The text width is centred horizontally, and the line is centred vertically plus one
        // pixel, as in tab.
        g.text(font, s, x + (w - font.width(s)) / 2, y + (h - font.lineHeight) / 2 + 1, color, false);
    }
}
