package org.bridazo.horizonui.core.gui.layout;

/**
 * The spot inside the padded screen where a FlexLayout places its block of widgets.
 */
public enum UIAnchor {
    /** Right edge at the right padding, top edge at the top padding. */
    TOP_RIGHT,
    /** Left edge at the left padding, centred vertically between the top and bottom padding. */
    CENTER_LEFT,
    /** Right and bottom edges at the padded bottom-right corner. */
    BOTTOM_RIGHT
}
