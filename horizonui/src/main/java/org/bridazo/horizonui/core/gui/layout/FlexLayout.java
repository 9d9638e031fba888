/*
 * Computes one position for each widget from the widgets' current sizes, the screen size and the
 * padding, then writes it into the widgets with setX and setY. Widgets come in through add() and
 * padding() through padding(), and both must be set before build(), which reads them fresh on
 * every call; nothing is cached between calls. build() first sizes the block, then turns the
 * anchor into the block's corner, then walks a cursor along the main axis, placing each widget at
 * its own offset.
 */
package org.bridazo.horizonui.core.gui.layout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;

/**
 * Lines widgets up one after another along a row or a column, with a fixed gap between them, and
 * places the whole block at an anchor inside the screen minus the padding. The block is exactly as
 * large as its widgets: as long as their sizes plus the gaps, and as thick as the thickest one.
 */
public class FlexLayout {
    private final Direction direction;
    private final UIAnchor anchor;
    private final int gap;
    private final Alignment justify;
    private final Alignment align;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    /**
     * Zero on every side until padding() replaces it; padding() returns this so it can be chained
     * after the constructor.
     */
    private Spacing padding = Spacing.all(0);

    /**
     * @param justify where the widgets start along the direction
     * @param align   where each widget sits across the direction when it is thinner than the block
     */
    public FlexLayout(Direction direction, UIAnchor anchor, int gap, Alignment justify, Alignment align) {
        this.direction = direction;
        this.anchor = anchor;
        this.gap = gap;
        this.justify = justify;
        this.align = align;
    }

    public FlexLayout padding(Spacing padding) {
        this.padding = padding;
        return this;
    }

    public void add(AbstractWidget widget) {
        widgets.add(widget);
    }

    /**
     * Sets the position of every added widget for a screen of the given size and returns them in
     * the order they were added. Calling it again (for example after a resize) places them anew.
     */
    public List<AbstractWidget> build(int screenWidth, int screenHeight) {
        boolean row = direction == Direction.ROW;

        // Block size: the main axis sums the widgets and the gaps, the cross axis takes the
        // largest widget.
        int mainSize = 0;
        int crossSize = 0;
        for (AbstractWidget widget : widgets) {
            mainSize += row ? widget.getWidth() : widget.getHeight();
            crossSize = Math.max(crossSize, row ? widget.getHeight() : widget.getWidth());
        }
        // One gap fewer than there are widgets; the max keeps an empty layout at 0 instead of
        // -gap.
        mainSize += gap * Math.max(0, widgets.size() - 1);

        int blockWidth = row ? mainSize : crossSize;
        int blockHeight = row ? crossSize : mainSize;

        // Example: a ROW of a 20 and a 40 wide widget with gap 4 is 64 wide, so at TOP_RIGHT on a
        // 400 wide screen with right padding 5 it starts at x 400 - 5 - 64 = 331.
        int blockX = switch (anchor) {
            case TOP_RIGHT, BOTTOM_RIGHT -> screenWidth - padding.right() - blockWidth;
            case CENTER_LEFT -> padding.left();
        };
        int blockY = switch (anchor) {
            case TOP_RIGHT -> padding.top();
            // Centred in the space left between the top and bottom padding.
            case CENTER_LEFT -> padding.top() + (screenHeight - padding.top() - padding.bottom() - blockHeight) / 2;
            case BOTTOM_RIGHT -> screenHeight - padding.bottom() - blockHeight;
        };

        // START packs the widgets from the block's first edge: the left of a row, the top of a
        // column.
        int cursor = switch (justify) {
            case START -> 0;
        };
        // START lines each widget up with the block's top (row) or left (column) edge.
        int crossOffset = switch (align) {
            case START -> 0;
        };

        for (AbstractWidget widget : widgets) {
            if (row) {
                widget.setX(blockX + cursor);
                widget.setY(blockY + crossOffset);
                // Each step adds the widget and one gap, so in the example above the second widget
                // lands at 331 + 20 + 4 = 355.
                cursor += widget.getWidth() + gap;
            } else {
                widget.setX(blockX + crossOffset);
                widget.setY(blockY + cursor);
                cursor += widget.getHeight() + gap;
            }
        }

        // A new list, so widgets added after build() do not appear in one already returned.
        return new ArrayList<>(widgets);
    }

    public enum Direction {
        ROW,
        COLUMN
    }

    public enum Alignment {
        START
    }
}
