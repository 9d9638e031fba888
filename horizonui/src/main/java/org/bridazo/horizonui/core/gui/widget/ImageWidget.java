/*
 * Draws one texture over the widget's whole area and handles no clicks; a tooltip is attached only
 * by the constructor that takes a message.
 */
package org.bridazo.horizonui.core.gui.widget;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.bridazo.horizonui.utils.GfxBlit;

/**
 * A texture stretched to the widget's bounds. It only shows: a click on it is not consumed, so it
 * falls through to whatever lies below, while hovering still shows its tooltip.
 */
public class ImageWidget extends AbstractWidget {
    private final Identifier texture;

    public ImageWidget(int x, int y, int width, int height, Identifier texture) {
        // Without a message the widget has empty text and no tooltip.
        super(x, y, width, height, Component.empty());
        this.texture = texture;
    }

    /**
     * The message doubles as the tooltip, as on the mod's image buttons.
     */
    public ImageWidget(int x, int y, int width, int height, Identifier texture, Component message) {
        super(x, y, width, height, message);
        this.texture = texture;
        // The tooltip is built once from the message given here; a later setMessage() does not
        // change it.
        setTooltip(Tooltip.create(message));
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The widget's own size is passed as the texture size, so a PNG of any size fills it.
        GfxBlit.stretch(graphics, texture, getX(), getY(), getWidth(), getHeight(), getWidth(), getHeight());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        return false;
    }
}
