// Stand-in for Forge's mod list screen: as NeoForge's stand-in, over Forge's mod list and its
// registered config screen factory.
package net.minecraftforge.client.gui;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class ModListScreen extends net.neoforged.neoforge.client.gui.ModListScreen {

    public ModListScreen(Screen parent) {
        super(parent);
    }

    @Override
    protected List<String> mods() {
        return ModList.get().getMods();
    }

    @Override
    protected Screen configScreen() {
        return FMLJavaModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
                .map(f -> f.screenFunction().apply(minecraft, this)).orElse(null);
    }
}
