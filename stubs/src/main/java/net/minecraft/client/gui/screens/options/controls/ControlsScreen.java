// Stand-in for Minecraft's controls screen: a plain screen with its title; Escape goes back.
package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsSubScreen;
import net.minecraft.network.chat.Component;

public class ControlsScreen extends OptionsSubScreen {

    public ControlsScreen(Screen lastScreen, Options options) {
        // No buttons here; Minecraft offers key binds and mouse settings.
        super(lastScreen, options, Component.translatable("controls.title"));
    }
}
