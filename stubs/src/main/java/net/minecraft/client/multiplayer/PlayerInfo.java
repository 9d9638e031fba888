// Stand-in for Minecraft's tab-list entry of an online player.
package net.minecraft.client.multiplayer;

public record PlayerInfo(String name) {
}
