package org.bridazo.horizonui.core.gui.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class AnimatedWidgetTest {

    @Test
    void slidesAndFadesWithClock() throws Exception {
        int[] presses = {0};
        AnimatedWidget entering = animated(AnimatedWidget.Direction.LEFT, presses);
        // A new widget starts hidden and slid out: nothing at its place takes the click.
        assertFalse(entering.isMouseOver(50, 10));
        Thread.sleep(350);
        assertTrue(entering.isMouseOver(50, 10));
        assertEquals(1.0f, entering.opacity);

        // Returning screens show their widgets at once.
        AnimatedWidget shown = animated(AnimatedWidget.Direction.TOP, presses);
        shown.opacity = 1.0f;
        shown.slideIn();
        assertTrue(shown.isMouseOver(50, 10));

        shown.slideOut();
        Thread.sleep(350);
        assertFalse(shown.isMouseOver(50, 10));
        assertEquals(0.0f, shown.opacity);

        // The clean-mode button is exempt from sliding out.
        AnimatedWidget exempt = animated(AnimatedWidget.Direction.BOTTOM, presses);
        exempt.opacity = 1.0f;
        exempt.slideIn();
        exempt.cleanModeIgnore();
        exempt.slideOut();
        Thread.sleep(350);
        assertTrue(exempt.isMouseOver(50, 10));
        assertEquals(1.0f, exempt.opacity);
        assertEquals(0, presses[0]);
    }

    private static AnimatedWidget animated(AnimatedWidget.Direction direction, int[] presses) {
        return new AnimatedWidget(Button.builder(Component.literal("x"), b -> presses[0]++).bounds(0, 0, 100, 20).build(), direction);
    }
}
