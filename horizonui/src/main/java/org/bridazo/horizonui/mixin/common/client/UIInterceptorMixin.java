/*
 * Suppresses the vanilla title screen's own background drawing unless the screen object belongs to
 * a class in HorizonUI's package. Because getClass returns the runtime class, a HorizonUI subclass
 * keeps the background. The plain vanilla screen and subclasses from other packages skip it.
 */
package org.bridazo.horizonui.mixin.common.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class UIInterceptorMixin {
    @Inject(
            method = "extractBackground",
            at = @At("HEAD"),
            cancellable = true
    )
    private void horizonui$onRenderBackground(
            GuiGraphicsExtractor guiGraphics,
            int mouseX,
            int mouseY,
            float partialTick,
            CallbackInfo ci) {
        Screen screen = (Screen) (Object) this;

        if (!screen.getClass().getName().startsWith("org.bridazo.horizonui")) {
            ci.cancel();
        }
    }
}
