/*
 * Static helpers for reaching the game client and for asking the active loader whether a mod is
 * present.
 */
package org.bridazo.horizonui.utils;

import net.minecraft.client.Minecraft;

import org.bridazo.horizonui.core.Constants;

public class ModUtils {

    public static Minecraft getMinecraft() {
        return Minecraft.getInstance();
    }

    /**
     * Asks the mod list of the loader that started HorizonUI.
     */
    public static boolean isModLoaded(String modId) {
        if ("forge".equals(Constants.GAME_LOADER)) {
            return net.minecraftforge.fml.ModList.get().isLoaded(modId);
        }
        // Every loader name other than "forge" is sent to NeoForge.
        return net.neoforged.fml.ModList.get().isLoaded(modId);
    }
}
