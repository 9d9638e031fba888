// Stand-in for Forge's client command registration event: the same as NeoForge's stand-in.
package net.minecraftforge.client.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;

public class RegisterClientCommandsEvent extends net.neoforged.neoforge.client.event.RegisterClientCommandsEvent {
    public RegisterClientCommandsEvent(CommandDispatcher<CommandSourceStack> dispatcher) {
        super(dispatcher);
    }
}
