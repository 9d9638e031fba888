// Stand-in for Minecraft's screen of the player's inventory.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;

public class InventoryScreen extends AbstractContainerScreen<Object> {
    public InventoryScreen() {
        super(Component.translatable("container.crafting"));
    }
}
