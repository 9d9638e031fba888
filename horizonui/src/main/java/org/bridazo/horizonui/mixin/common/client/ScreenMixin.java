/*
 * Draws HorizonUI's static background under a screen's menu background when no world is loaded,
 * sized to the GUI-scaled window. The hook never cancels, so the vanilla menu background still
 * runs afterwards. Inside a world it returns at once and leaves vanilla drawing untouched.
 */
package org.bridazo.horizonui.mixin.common.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.bridazo.horizonui.core.background.BackgroundBuilder;
import org.bridazo.horizonui.utils.McCompat;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public abstract class ScreenMixin {

    @Inject(method = "extractMenuBackground", at = @At("HEAD"))
    private void horizonui$renderMenuBackground(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        if (client.level != null) {
            return;
        }

        McCompat.enableBlend();
        McCompat.defaultBlendFunc();
        BackgroundBuilder.renderStaticBackground(
                graphics,
                client.getWindow().getGuiScaledWidth(),
                client.getWindow().getGuiScaledHeight());
        // Blending is switched off again so later draws start without it.
        McCompat.disableBlend();
    }
}
