// Stand-in for Minecraft's language selection screen: a plain screen with its title; Escape goes
// back.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.network.chat.Component;

public class LanguageSelectScreen extends OptionsSubScreen {

    public LanguageSelectScreen(Screen lastScreen, Options options, LanguageManager languageManager) {
        // The language manager goes unused; Minecraft lists languages to pick.
        super(lastScreen, options, Component.translatable("options.language.title"));
    }
}
