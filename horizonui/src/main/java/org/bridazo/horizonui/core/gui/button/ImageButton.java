/*
 * Keeps a vanilla Button's input handling and replaces only its drawing: the texture stretched
 * over the whole widget, then a white wash on hover. The message also serves as the tooltip, set
 * once at construction.
 */
package org.bridazo.horizonui.core.gui.button;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.bridazo.horizonui.utils.GfxBlit;

/**
 * A button drawn as its texture, with no text. The message is shown as the tooltip instead, and a
 * light highlight covers the button while it is hovered.
 */
public class ImageButton extends Button {
    /** White at about 19% alpha, scaled by the widget's alpha. */
    private static final int HOVER_ALPHA = 0x30;

    private final Identifier texture;

    public ImageButton(int x, int y, int width, int height, Identifier texture, OnPress onPress, Component message) {
        super(x, y, width, height, message, onPress);
        this.texture = texture;
        setTooltip(Tooltip.create(message));
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The button's own size is passed as the texture size, so a PNG of any size fills it.
        GfxBlit.stretch(graphics, texture, getX(), getY(), getWidth(), getHeight(), getWidth(), getHeight());

        if (isHovered()) {
            // The wash fades with the widget. For example, at alpha 0.5 it is 0x18.
            int a = Math.round(HOVER_ALPHA * alpha);
            // The alpha byte is shifted into the top byte and combined with white.
            graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), (a << 24) | 0xFFFFFF);
        }
    }
}
