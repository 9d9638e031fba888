/*
 * Holds the clickable rectangles of one drawn frame in drawing order and maps a click back to the
 * action registered for that spot. add and addClipped append regions, clear empties the list, and
 * click scans from the newest region backwards. Each instance keeps its own list.
 */
package org.bridazo.horizonui.core.config.screen;

import java.util.ArrayList;
import java.util.List;

/**
 * Click regions registered while a frame is drawn. The screen clears them at the start of every
 * frame and tests a click against the regions of the last frame.
 */
public final class ConfigHits {

    private record Region(int x, int y, int w, int h, Runnable action) {
    }

    private final List<Region> regions = new ArrayList<>();

    public void clear() {
        regions.clear();
    }

    public void add(int x, int y, int w, int h, Runnable action) {
        // Empty regions and null actions are dropped, so click never runs a null action.
        if (w <= 0 || h <= 0 || action == null) return;
        regions.add(new Region(x, y, w, h, action));
    }

    /**
     * Only the rows between clipTop and clipBottom count, so the part of a region scrolled out of
     * the body panel cannot be clicked. A region entirely outside adds nothing.
     */
    public void addClipped(int x, int y, int w, int h, int clipTop, int clipBottom, Runnable action) {
        int top = Math.max(y, clipTop);
        // For example, y = 90, h = 30 and a clip of 100 to 200 keep rows 100 to 119, giving a
        // region 20 px tall.
        int bottom = Math.min(y + h, clipBottom);
        if (bottom <= top) return;
        add(x, top, w, bottom - top, action);
    }

    /**
     * Runs the action of the region under the point. Where regions overlap, the one added last,
     * the topmost drawn, wins, and only that one runs.
     */
    public boolean click(int mx, int my) {
        for (int i = regions.size() - 1; i >= 0; i--) {
            Region r = regions.get(i);
            if (ConfigUi.in(mx, my, r.x(), r.y(), r.w(), r.h())) {
                r.action().run();
                return true;
            }
        }
        return false;
    }
}
