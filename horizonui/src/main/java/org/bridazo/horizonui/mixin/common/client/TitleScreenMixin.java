/*
 * Hooks the render pass of HorizonUI's own title screen, not the vanilla one. It paints the
 * animated background at the head of that pass, so everything the screen draws afterwards lands on
 * top of it.
 */
package org.bridazo.horizonui.mixin.common.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.bridazo.horizonui.core.background.BackgroundBuilder;
import org.bridazo.horizonui.core.gui.screens.TitleScreen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin {
    /**
     * Force-draw our animated background every frame when HorizonUI's own title screen
     * is active.
     */
    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void horizonui$onRenderTitleScreen(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            float delta,
            CallbackInfo ci) {
        // Sizes come from the GUI-scaled window so the background fills the screen at any scale,
        // and delta is passed on to drive the animation.
        BackgroundBuilder.renderAnimatedBackground(
                graphics,
                Minecraft.getInstance().getWindow().getGuiScaledWidth(),
                Minecraft.getInstance().getWindow().getGuiScaledHeight(),
                delta);
    }
}
