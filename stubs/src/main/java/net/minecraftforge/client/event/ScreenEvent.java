// Stand-in for Forge's screen events: the same as NeoForge's stand-in, posted on Forge's bus.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvent {
    private ScreenEvent() {}

    public static class Opening extends net.neoforged.neoforge.client.event.ScreenEvent.Opening {
        public Opening(Screen currentScreen, Screen screen) {
            super(currentScreen, screen);
        }
    }
}
