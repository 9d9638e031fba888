// Stand-in for Minecraft's font: a fixed glyph width of 6 pixels and a line height of 9. Colour
// codes ("§" and a character) take no room.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public static final int GLYPH_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        // Each glyph counts a fixed 6 pixels here, whereas Minecraft measures every glyph's own
        // width.
        return strip(text).length() * GLYPH_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public static String strip(String text) {
        return text == null ? "" : text.replaceAll("§.", "");
    }
}
