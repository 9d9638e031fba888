// Stand-in for Minecraft's window: a fixed GUI size and the title.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed at construction, while Minecraft's window recomputes it whenever the GUI scale
     * changes.
     */
    private final int guiScaledWidth;
    private final int guiScaledHeight;
    private String title = "Minecraft";

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
