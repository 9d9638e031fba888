package org.bridazo.horizonui.core.gui.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class FlexLayoutTest {

    @Test
    void placesTheBlockAtItsAnchorInsideThePadding() {
        List<AbstractWidget> row = layout(FlexLayout.Direction.ROW, UIAnchor.TOP_RIGHT, Spacing.all(5)).build(854, 480);
        assertPositions(row, 854 - 5 - 100 - 8 - 60, 5, 854 - 5 - 60, 5);

        List<AbstractWidget> column = layout(FlexLayout.Direction.COLUMN, UIAnchor.CENTER_LEFT, Spacing.horizontal(10)).build(854, 480);
        assertPositions(column, 10, (480 - 58) / 2, 10, (480 - 58) / 2 + 20 + 8);

        List<AbstractWidget> corner = layout(FlexLayout.Direction.ROW, UIAnchor.BOTTOM_RIGHT, Spacing.all(5)).build(854, 480);
        assertEquals(480 - 5, corner.get(0).getY() + 30);
        assertEquals(854 - 5, corner.get(1).getX() + 60);
    }

    private static FlexLayout layout(FlexLayout.Direction direction, UIAnchor anchor, Spacing padding) {
        FlexLayout layout = new FlexLayout(direction, anchor, 8, FlexLayout.Alignment.START, FlexLayout.Alignment.START).padding(padding);
        layout.add(Button.builder(Component.literal("a"), b -> { }).bounds(0, 0, 100, 20).build());
        layout.add(Button.builder(Component.literal("b"), b -> { }).bounds(0, 0, 60, 30).build());
        return layout;
    }

    private static void assertPositions(List<AbstractWidget> widgets, int x1, int y1, int x2, int y2) {
        assertEquals(List.of(x1, y1, x2, y2), List.of(widgets.get(0).getX(), widgets.get(0).getY(), widgets.get(1).getX(), widgets.get(1).getY()));
    }
}
