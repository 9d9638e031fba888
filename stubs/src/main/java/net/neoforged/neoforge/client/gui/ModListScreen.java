// Stand-in for NeoForge's mod list screen: the loaded mods' ids, a Config button that opens the
// config screen the mod registered, and Done.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingContext;

public class ModListScreen extends Screen {
    private final Screen parent;

    public ModListScreen(Screen parent) {
        super(Component.literal("Mods"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        Button config = addRenderableWidget(Button.builder(Component.literal("Config"), b -> {
            Screen screen = configScreen();
            if (screen != null) minecraft.setScreenAndShow(screen);
        }).bounds(width / 2 - 154, height - 30, 150, 20).build());
        config.active = configScreen() != null;
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 + 4, height - 30, 150, 20).build());
    }

    protected List<String> mods() {
        return ModList.get().getMods();
    }

    /**
     * Uses the single registered factory whatever mod is shown; NeoForge's list looks up the
     * config screen of the selected mod.
     */
    protected Screen configScreen() {
        return ModLoadingContext.get().getExtensionPoint(IConfigScreenFactory.class)
                .map(f -> f.createScreen(minecraft, this)).orElse(null);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.text(font, title, 20, 15, 0xFFFFFFFF);
        List<String> mods = mods();
        for (int i = 0; i < mods.size(); i++) graphics.text(font, mods.get(i), 20, 35 + i * 12, 0xFFE0E0E0);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }
}
