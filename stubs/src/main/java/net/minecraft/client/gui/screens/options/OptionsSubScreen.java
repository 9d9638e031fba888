// Stand-in for Minecraft's base of the option sub-screens: Escape goes back to the last screen.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class OptionsSubScreen extends Screen {
    protected final Screen lastScreen;

    protected OptionsSubScreen(Screen lastScreen, Options options, Component title) {
        super(title);
        // The options are dropped; Minecraft stores them for its sub-screens.
        this.lastScreen = lastScreen;
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(lastScreen);
    }
}
