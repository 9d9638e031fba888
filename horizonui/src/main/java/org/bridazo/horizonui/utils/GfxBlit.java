/*
 * Draws a whole texture into a screen rectangle, either stretched to fill it or scaled evenly to
 * cover it. cover works out a centered size and calls stretch, which runs the McCompat blend and
 * color hooks and then calls blitRegion, which draws through McCompat.blitTexture.
 */
package org.bridazo.horizonui.utils;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class GfxBlit {

    private GfxBlit() {}

    public static void blitRegion(GuiGraphicsExtractor g, Identifier tex,
                                  int x, int y, int dw, int dh, int tw, int th) {
        if (tw <= 0 || th <= 0 || dw <= 0 || dh <= 0) return;
        McCompat.blitTexture(g, tex, x, y, dw, dh, tw, th);
    }

    public static void stretch(GuiGraphicsExtractor g, Identifier tex,
                               int x, int y, int dw, int dh, int tw, int th) {
        if (tw <= 0 || th <= 0 || dw <= 0 || dh <= 0) return;
        McCompat.enableBlend();
        McCompat.defaultBlendFunc();
        McCompat.setShaderColor(1f, 1f, 1f, 1f);
        blitRegion(g, tex, x, y, dw, dh, tw, th);
    }

    public static void cover(GuiGraphicsExtractor g, Identifier tex,
                             int x, int y, int dw, int dh, int tw, int th) {
        // A zero texture size would make the scale below infinite, so non-positive sizes return
        // before any math.
        if (tw <= 0 || th <= 0 || dw <= 0 || dh <= 0) return;
        // Example: a 100x100 texture in a 200x100 box gives scale max(2, 1) = 2, size 200x200,
        // drawn at y - 50, so 50 pixels spill past both the top and the bottom; nothing here clips
        // them.
        float scale = Math.max(dw / (float) tw, dh / (float) th);
        int sw = Math.max(1, Math.round(tw * scale));
        int sh = Math.max(1, Math.round(th * scale));
        int sx = x + (dw - sw) / 2;
        int sy = y + (dh - sh) / 2;
        stretch(g, tex, sx, sy, sw, sh, tw, th);
    }
}
