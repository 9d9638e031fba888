// Stand-in for Minecraft's resource pack screen: its title and the ids of the repository's packs;
// Done or Escape hands the repository to the output, which decides what to show next.
package net.minecraft.client.gui.screens.packs;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

public class PackSelectionScreen extends Screen {
    private final PackRepository repository;
    private final Consumer<PackRepository> output;

    public PackSelectionScreen(PackRepository repository, Consumer<PackRepository> output, Path packDir, Component title) {
        // packDir is unused; Minecraft watches that folder and opens it from a button.
        super(title);
        this.repository = repository;
        this.output = output;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> onClose())
                .bounds(width / 2 - 75, height - 30, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.text(font, title, (width - font.width(title)) / 2, 15, 0xFFFFFFFF);
        List<Pack> packs = repository.getAvailablePacks();
        // Only the pack ids are listed; Minecraft shows available and selected lists to move packs
        // between.
        for (int i = 0; i < packs.size(); i++) graphics.text(font, packs.get(i).getId(), 20, 35 + i * 12, 0xFFE0E0E0);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        output.accept(repository);
    }
}
