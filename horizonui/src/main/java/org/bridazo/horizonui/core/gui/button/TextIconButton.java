/*
 * Draws a vanilla Button as one row: a translucent background over the whole widget, then a square
 * icon at the left and the message after it. Everything is computed from the widget's current
 * bounds on each draw. Hover changes only the background colour, and the widget's alpha scales
 * both the background and the text.
 */
package org.bridazo.horizonui.core.gui.button;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.bridazo.horizonui.utils.GfxBlit;

/**
 * A menu button on a translucent dark background that lightens on hover, with an icon at the left
 * and its message after the icon. The background and the white text fade with the widget's alpha.
 */
public class TextIconButton extends Button {
    /** Space between the left edge and the icon, and between the icon and the text. */
    private static final int PADDING = 4;
    private static final int BACKGROUND = 0x101010;
    private static final int BACKGROUND_HOVER = 0x404040;
    /** Background alpha at full widget alpha, about 56%. */
    private static final int BACKGROUND_ALPHA = 0x90;

    private final TextAlign textAlign;
    private final Identifier icon;
    private final float iconScale;
    private final int iconSize;

    /**
     * @param iconScale multiplies iconSize; 1.0 draws the icon at iconSize
     * @param iconSize  side of the square icon in pixels before scaling
     */
    public TextIconButton(int x, int y, int width, int height, Component message, OnPress onPress,
                          TextAlign textAlign, Identifier icon, float iconScale, int iconSize) {
        super(x, y, width, height, message, onPress);
        this.textAlign = textAlign;
        this.icon = icon;
        this.iconScale = iconScale;
        this.iconSize = iconSize;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        int w = getWidth();
        int h = getHeight();

        // For example, at alpha 0.5 the background alpha is round(144 * 0.5) = 72.
        int bgAlpha = Math.round(BACKGROUND_ALPHA * alpha);
        int bgColor = isHovered() ? BACKGROUND_HOVER : BACKGROUND;
        // The colour constants hold RGB only, and the alpha byte is added here.
        graphics.fill(x, y, x + w, y + h, (bgAlpha << 24) | bgColor);

        // The icon is square and centred vertically. Its size is the texture size too, so a PNG
        // of any size fills it.
        int drawn = Math.round(iconSize * iconScale);
        int iconX = x + PADDING;
        // An icon taller than the button gets a negative offset and overflows above and below it.
        int iconY = y + (h - drawn) / 2;
        GfxBlit.stretch(graphics, icon, iconX, iconY, drawn, drawn, drawn, drawn);

        Font font = Minecraft.getInstance().font;
        int textStart = iconX + drawn + PADDING;
        // LEFT is the only value, so the switch needs no default.
        int textX = switch (textAlign) {
            case LEFT -> textStart;
        };
        // Glyphs are 8 pixels high inside the 9-pixel line, so (h - 8) / 2 centres them.
        int textY = y + (h - 8) / 2;
        int textAlpha = Math.round(255 * alpha);
        graphics.text(font, getMessage(), textX, textY, (textAlpha << 24) | 0xFFFFFF);
    }

    public enum TextAlign {
        /** The text starts right after the icon. */
        LEFT
    }
}
