// Stand-in for Minecraft's F3 debug overlay; it is never shown here.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    /**
     * Always false here; Minecraft reports whether the F3 screen is open.
     */
    public boolean showDebugScreen() {
        return false;
    }
}
