// Stand-in for Minecraft's local player: overlay (action bar) messages are printed.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public void sendOverlayMessage(Component message) {
        // Printed to standard output, not shown above the hotbar.
        System.out.println("[overlay] " + message.getString());
    }
}
