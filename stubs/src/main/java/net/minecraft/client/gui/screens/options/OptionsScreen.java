// Stand-in for Minecraft's vanilla options screen: the mod only checks for its type.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private OptionsScreen() {
        super(Component.translatable("options.title"));
    }
}
