// Stand-in for Minecraft's screen of the creative inventory.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<Object> {
    public CreativeModeInventoryScreen() {
        super(Component.translatable("itemGroup.inventory"));
    }
}
