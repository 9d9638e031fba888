/*
 * Supplies Forge's own mod list screen, handing it the screen to return to, to code that asks
 * through Constants.ModScreenSupplier.
 */
package org.bridazo.horizonui.forge.mods;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.gui.ModListScreen;

import org.bridazo.horizonui.core.Constants;

public class ModScreenSuppliers implements Constants.ModScreenSupplier {

    @Override
    public Screen getModListScreen(Screen parentScreen) {
        return new ModListScreen(parentScreen);
    }

}
