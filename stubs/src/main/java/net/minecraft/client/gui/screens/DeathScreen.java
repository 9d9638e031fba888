// Stand-in for Minecraft's death screen.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class DeathScreen extends Screen {
    public DeathScreen(Component causeOfDeath, boolean hardcore) {
        // Both arguments are ignored; Minecraft shows the cause and a hardcore title.
        super(Component.translatable("deathScreen.title"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
