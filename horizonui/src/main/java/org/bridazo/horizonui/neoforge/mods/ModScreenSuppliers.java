/*
 * Supplies NeoForge's mod list screen, opened over the given parent, through the loader-neutral
 * ModScreenSupplier hook.
 */
package org.bridazo.horizonui.neoforge.mods;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.gui.ModListScreen;

import org.bridazo.horizonui.core.Constants;

public class ModScreenSuppliers implements Constants.ModScreenSupplier {

    @Override
    public Screen getModListScreen(Screen parentScreen) {
        return new ModListScreen(parentScreen);
    }

}
