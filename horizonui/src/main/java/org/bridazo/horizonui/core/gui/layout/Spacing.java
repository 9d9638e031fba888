/*
 * Immutable padding read by FlexLayout; the components run top, right, bottom, left, the order
 * both factories here pass them in.
 */
package org.bridazo.horizonui.core.gui.layout;

/**
 * Padding in pixels on each of the four sides.
 */
public record Spacing(int top, int right, int bottom, int left) {

    /**
     * The same padding on all four sides.
     */
    public static Spacing all(int value) {
        return new Spacing(value, value, value, value);
    }

    /**
     * Padding on the left and right only; top and bottom are 0.
     */
    public static Spacing horizontal(int value) {
        return new Spacing(0, value, 0, value);
    }
}
