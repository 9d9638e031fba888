// Stand-in for Minecraft's base of the Realms screens.
package net.minecraft.realms;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class RealmsScreen extends Screen {
    protected RealmsScreen(Component title) {
        super(title);
    }
}
