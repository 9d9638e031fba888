/*
 * Null-safe access to the client's player and level: both return null for a null client instead of
 * reading its fields.
 */
package org.bridazo.horizonui.utils;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class WorldUtils {
	
	public static Player getPlayer(Minecraft client) {
        return client != null ? client.player : null;
    }
	
	public static Level getWorld(Minecraft client) {
        return client != null ? client.level : null;
    }

}
