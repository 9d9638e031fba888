// Stand-in for Minecraft's cycling button: shows "Caption: value"; a press moves to the next
// value and reports it.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component caption;
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component caption, List<T> values, T value,
                        Function<T, Component> valueText, OnValueChange<T> onValueChange) {
        super(x, y, width, height, caption);
        this.caption = caption;
        this.values = values;
        this.valueText = valueText;
        this.onValueChange = onValueChange;
        this.value = value;
        updateMessage();
    }

    /** ON first, then OFF; starts at the given value. */
    public static Builder<Boolean> onOffBuilder(boolean initialValue) {
        return new Builder<>(List.of(true, false), initialValue,
                on -> Component.translatable(on ? "options.on" : "options.off"));
    }

    @Override
    public void onPress() {
        // This always steps forward; Minecraft steps back when Shift is held.
        value = values.get((values.indexOf(value) + 1) % values.size());
        updateMessage();
        onValueChange.onValueChange(this, value);
    }

    private void updateMessage() {
        setMessage(Component.translatable("options.generic_value", caption, valueText.apply(value)));
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final List<T> values;
        private final T initialValue;
        private final Function<T, Component> valueText;

        public Builder(List<T> values, T initialValue, Function<T, Component> valueText) {
            this.values = values;
            this.initialValue = initialValue;
            this.valueText = valueText;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, caption, values, initialValue, valueText, onValueChange);
        }
    }
}
