/*
 * Static shortcuts to the client's session, player and screen state. Each no-argument method gets
 * the client through ModUtils.getMinecraft and passes it to the overload that takes the client, so
 * both forms give the same result.
 */
package org.bridazo.horizonui.utils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

public class GameUtils {
	
	public static Minecraft getMinecraft() {
        return ModUtils.getMinecraft();
    }
	
	public static Player getPlayer() {
		return WorldUtils.getPlayer(getMinecraft());
	}
	
	public static User getSession(Minecraft client) {
        return client != null ? client.getUser() : null;
    }
	
	public static User getSession() {
		return getSession(getMinecraft());
	}
	
	public static String getUsername(Minecraft client) {
        return getSession(client).getName();
    }
	
	public static String getUsername() {
		return getUsername(getMinecraft());
	}
	
	public static String getUuid(Minecraft client) {
        return getSession(client).getProfileId().toString();
    }
	
	public static String getUuid() {
		return getUuid(getMinecraft());
	}
	
	public static Screen getCurrentScreen(Minecraft client) {
	    return client != null ? client.gui.screen() : null;
	}
	
	public static Screen getCurrentScreen() {
		return getCurrentScreen(getMinecraft());
	}
	
	public static boolean isFocused(Minecraft client) {
	    Screen screen = getCurrentScreen(client);
	    // True only while a screen is open and either an element on it has focus or a player
	    // exists; with no screen open it is false, even inside a world.
	    return screen != null && (screen.getFocused() != null || WorldUtils.getPlayer(client) != null);
	}

	public static boolean isFocused() {
		return isFocused(getMinecraft());
	}
	
	public static boolean isLoaded(Minecraft client) {
	    // True when a screen is shown without a LoadingOverlay over it, or whenever a player
	    // exists, so playing with no screen open also counts as loaded.
	    return (getCurrentScreen(client) != null && !(client.gui.overlay() instanceof LoadingOverlay)) || WorldUtils.getPlayer(client) != null;
	}
	
	public static boolean isLoaded() {
		return isLoaded(getMinecraft());
	}
}
