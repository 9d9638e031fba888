// Stand-in for Minecraft's command source: who runs a client command. Its messages go to the
// local player's chat, which the game stand-in prints.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    public void sendSystemMessage(Component message) {
        System.out.println("[chat] " + message.getString());
    }
}
