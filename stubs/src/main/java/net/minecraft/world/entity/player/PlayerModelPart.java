// Stand-in for Minecraft's player skin layers.
package net.minecraft.world.entity.player;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum PlayerModelPart {
    CAPE, JACKET, LEFT_SLEEVE, RIGHT_SLEEVE, LEFT_PANTS_LEG, RIGHT_PANTS_LEG, HAT;

    public Component getName() {
        return Component.translatable("options.modelPart." + name().toLowerCase(Locale.ROOT));
    }
}
