// Stand-in for Minecraft's overlay (drawn over the screen, such as the loading overlay).
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
