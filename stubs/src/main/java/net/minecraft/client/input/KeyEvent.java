// Stand-in for Minecraft's key event (GLFW key code, scan code, modifiers).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
