// Stand-in for Minecraft's server list screen: a plain screen with its title; Escape goes back.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * No servers are shown; Minecraft lists saved and LAN servers.
 */
public class JoinMultiplayerScreen extends Screen {
    private final Screen lastScreen;

    public JoinMultiplayerScreen(Screen lastScreen) {
        super(Component.translatable("multiplayer.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(lastScreen);
    }
}
