// Stand-in for Minecraft's in-game GUI holder: the open screen and the overlay.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private Screen screen;
    private Overlay overlay;

    public Screen screen() {
        return screen;
    }

    public Overlay overlay() {
        return overlay;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
