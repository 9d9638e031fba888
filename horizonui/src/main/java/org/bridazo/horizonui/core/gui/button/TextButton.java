/*
 * Keeps a vanilla Button's input handling and replaces only its drawing. The message is placed
 * according to the TextAlign given at construction: a fixed inset from the left, or centred on the
 * button's width.
 */
package org.bridazo.horizonui.core.gui.button;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Flat button that draws only its message, so the screen behind it paints any background. The
 * text is white and vertically centred.
 */
public class TextButton extends Button {
    /**
     * Gap between the left edge and left-aligned text.
     */
    private static final int TEXT_PADDING = 8;
    private static final int TEXT_COLOR = 0xFFFFFF;

    private final TextAlign align;

    public TextButton(int x, int y, int width, int height, Component message, OnPress onPress, TextAlign align) {
        super(x, y, width, height, message, onPress);
        this.align = align;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int textX = switch (align) {
            case LEFT -> getX() + TEXT_PADDING;
            // Centred text that is wider than the button gets a negative offset and spills past
            // both edges.
            case CENTER -> getX() + (getWidth() - font.width(getMessage())) / 2;
        };
        // For example, height 20 and lineHeight 9 give getY() + 6.
        int textY = getY() + (getHeight() - font.lineHeight) / 2 + 1;
        // The widget's alpha goes into the top byte, so a fully transparent button draws nothing.
        int color = Math.round(alpha * 255) << 24 | TEXT_COLOR;
        graphics.text(font, getMessage(), textX, textY, color, false);
    }

    public enum TextAlign { LEFT, CENTER }
}
