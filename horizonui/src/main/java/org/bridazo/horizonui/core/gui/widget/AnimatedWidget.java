/*
 * Routes drawing and input to an inner widget, shifted by an offset that shrinks to zero as
 * opacity rises, and fades it with the same opacity. startOpacity, targetOpacity and startTime
 * describe a linear ramp that update() evaluates against the clock. shown() runs update() at the
 * start of every draw and input call, so the rest of that call uses the fresh value. offsetX() and
 * offsetY() turn opacity into pixels through ease(). Input coordinates are moved back by the same
 * offset before they reach the inner widget.
 */
package org.bridazo.horizonui.core.gui.widget;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.bridazo.horizonui.utils.McCompat;

/**
 * Wraps a placed widget so it can slide and fade in and out. This is the widget added to the
 * screen; it has the inner widget's bounds and hands drawing and input on to it.
 * <p>
 * opacity is the whole animation state: 0 is hidden and slid out toward the direction, 1 is shown
 * in place. A new instance starts at 0 and animates to 1 (the entrance). slideIn() and slideOut()
 * start a new animation from the current opacity, so setting opacity to 1 and calling slideIn()
 * shows the widget at once. The animation follows the clock, not frames: it is brought up to date
 * whenever the widget is drawn or receives input, so it finishes even if no frame is drawn in
 * between.
 */
public class AnimatedWidget extends AbstractWidget {
    /** Time a full slide from 0 to 1 (or back) takes; a partial slide takes its share of it. */
    private static final long DURATION_MS = 300L;
    /** Beyond the widget's own size, so it clears the screen edge it slides toward. */
    private static final int SLIDE_MARGIN = 20;

    /**
     * Public so callers can set it, but update() rewrites it from the ramp on the next draw or
     * input, so an assignment lasts only if slideIn() or slideOut() follows.
     */
    public float opacity = 0.0f;

    private final AbstractWidget inner;
    private final Direction direction;
    private float startOpacity = 0.0f;
    private float targetOpacity = 1.0f;
    /**
     * Set when the instance is built, so the entrance is timed from construction, not from the
     * first draw.
     */
    private long startTime = now();
    /** The value update() last wrote, to tell an outside assignment of opacity from our own. */
    private float computedOpacity = 0.0f;
    private boolean ignoreCleanMode = false;

    public AnimatedWidget(AbstractWidget inner, Direction direction) {
        // The inner widget's position and size are copied here, so it must already be placed when
        // it is wrapped.
        super(inner.getX(), inner.getY(), inner.getWidth(), inner.getHeight(), inner.getMessage());
        this.inner = inner;
        this.direction = direction;
    }

    public void slideIn() {
        animateTo(1.0f);
    }

    /**
     * Does nothing after cleanModeIgnore(), so the widget stays shown.
     */
    public void slideOut() {
        if (ignoreCleanMode) return;
        animateTo(0.0f);
    }

    /**
     * Exempts this widget from slideOut(), as the clean-mode button needs to stay reachable.
     */
    public void cleanModeIgnore() {
        this.ignoreCleanMode = true;
    }

    /**
     * Starts from where the running animation is now, unless opacity was just assigned from
     * outside (as in opacity = 1 then slideIn()), in which case that value is the start.
     */
    private void animateTo(float target) {
        // Equal values mean opacity was not assigned from outside since the last update(), so it
        // is brought up to the present before it becomes the start.
        if (this.opacity == this.computedOpacity) {
            update();
        }
        this.startOpacity = this.opacity;
        this.targetOpacity = target;
        this.startTime = now();
    }

    private static long now() {
        return System.nanoTime() / 1_000_000L;
    }

    /**
     * Moves opacity toward the target at a constant rate of one full slide per DURATION_MS since
     * the animation started.
     */
    private void update() {
        // Example: a slide out begun at 0.6 reads 0.6 - 120 / 300 = 0.2 after 120 ms and stops at
        // 0 after 180 ms.
        float step = (now() - startTime) / (float) DURATION_MS;
        // Equal start and target take the else branch, which holds opacity at the target.
        if (targetOpacity > startOpacity) {
            opacity = Math.min(targetOpacity, startOpacity + step);
        } else {
            opacity = Math.max(targetOpacity, startOpacity - step);
        }
        computedOpacity = opacity;
    }

    /**
     * Ease-out cubic: fast at first, settling gently. It is applied to opacity for the offset, so
     * a slide in decelerates into place and a slide out accelerates away.
     */
    private static float ease(float t) {
        float inv = 1.0f - t;
        // ease(0) = 0, ease(0.5) = 0.875, ease(1) = 1.
        return 1.0f - inv * inv * inv;
    }

    /**
     * How far the widget is drawn from its place, in whole pixels: 0 when shown, the widget's size
     * plus SLIDE_MARGIN toward the direction when hidden.
     */
    private int offsetX() {
        return switch (direction) {
            // Example: a 100 wide widget at opacity 0 is drawn 120 pixels to the left; at opacity
            // 0.5 only round(0.125 * 120) = 15.
            case LEFT -> -Math.round((1.0f - ease(opacity)) * (getWidth() + SLIDE_MARGIN));
            case TOP, BOTTOM -> 0;
        };
    }

    private int offsetY() {
        return switch (direction) {
            case TOP -> -Math.round((1.0f - ease(opacity)) * (getHeight() + SLIDE_MARGIN));
            case BOTTOM -> Math.round((1.0f - ease(opacity)) * (getHeight() + SLIDE_MARGIN));
            case LEFT -> 0;
        };
    }

    private boolean shown() {
        // Every draw and input call passes through here first, which keeps the animation current
        // and means a fully hidden widget neither draws nor takes input.
        update();
        return opacity > 0.0f;
    }

    private MouseButtonEvent shift(MouseButtonEvent event) {
        // Clicks are moved back by the same amount the drawing was moved, so they hit the inner
        // widget where it is seen.
        return new MouseButtonEvent(event.x() - offsetX(), event.y() - offsetY(), event.buttonInfo());
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!shown()) return;
        int dx = offsetX();
        int dy = offsetY();
        // Set on every draw, so the inner widget follows the fade.
        inner.setAlpha(opacity);

        // The pose moves the drawing and the mouse moves the opposite way, so the inner widget
        // hovers exactly where it is seen.
        McCompat.posePush(graphics);
        McCompat.poseTranslate(graphics, dx, dy, 0.0f);
        inner.extractRenderState(graphics, mouseX - dx, mouseY - dy, partialTick);
        McCompat.posePop(graphics);
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return shown() && inner.isMouseOver(mouseX - offsetX(), mouseY - offsetY());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        return shown() && inner.mouseClicked(shift(event), doubled);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Key events carry no position, so they need no shift.
        return shown() && inner.keyPressed(event);
    }

    @Override
    public void setFocused(boolean focused) {
        super.setFocused(focused);
        // Forwarded so the inner widget's own focus state matches the wrapper's.
        inner.setFocused(focused);
    }

    public enum Direction {
        /** Slides up, off the top edge. */
        TOP,
        /** Slides left, off the left edge. */
        LEFT,
        /** Slides down, off the bottom edge. */
        BOTTOM
    }
}
