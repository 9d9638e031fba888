// Stand-in for Minecraft's button base: a click or Enter/Space presses it; drawn as a grey box
// with its message centred.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {

    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(MouseButtonEvent event, boolean doubled) {
        onPress();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // GLFW Enter, Space and keypad Enter.
        if (!active || !visible || (event.key() != 257 && event.key() != 32 && event.key() != 335)) return false;
        onPress();
        return true;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int a = Math.round(alpha * 255) << 24;
        // Flat fills take the place of the button sprite that Minecraft draws.
        graphics.fill(getX(), getY(), getX() + width, getY() + height, a | (isHovered ? 0xFFFFFF : 0x000000));
        graphics.fill(getX() + 1, getY() + 1, getX() + width - 1, getY() + height - 1, a | (active ? 0x6F6F6F : 0x2F2F2F));
        var font = Minecraft.getInstance().font;
        graphics.text(font, getMessage(), getX() + (width - font.width(getMessage())) / 2, getY() + (height - 8) / 2, a | 0xFFFFFF);
    }
}
