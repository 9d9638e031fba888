// Stand-in for Minecraft's game options (filled in with the option getters the mod calls).
package net.minecraft.client;

public class Options {
}
