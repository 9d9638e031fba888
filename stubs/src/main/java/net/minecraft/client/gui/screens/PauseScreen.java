// Stand-in for Minecraft's in-game pause menu.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen(boolean showPauseMenu) {
        // The flag is ignored; when it is false, Minecraft shows no buttons.
        super(Component.translatable("menu.game"));
    }
}
