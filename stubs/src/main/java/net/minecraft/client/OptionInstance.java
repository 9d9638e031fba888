// Stand-in for Minecraft's option: a caption (a language key) and a current value that its button
// steps through a short list of allowed values.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.network.chat.Component;

public class OptionInstance<T> {
    private final String captionKey;
    private final List<T> values;
    private T value;

    /** The first allowed value is the current one. */
    public OptionInstance(String captionKey, List<T> values) {
        this.captionKey = captionKey;
        this.values = values;
        this.value = values.getFirst();
    }

    /** A 20 px tall "Caption: value" button; each press moves the value to the next allowed one. */
    public AbstractWidget createButton(Options options, int x, int y, int width) {
        // Always a cycle button; the game gives ranged options such as FOV or volume a slider.
        return new CycleButton.Builder<>(values, value, OptionInstance::valueText)
                .create(x, y, width, 20, Component.translatable(captionKey), (button, v) -> value = v);
    }

    /** Booleans read ON/OFF; numbers and named choices are shown as they are. */
    private static Component valueText(Object value) {
        if (value instanceof Boolean b) return Component.translatable(b ? "options.on" : "options.off");
        return Component.literal(String.valueOf(value));
    }
}
