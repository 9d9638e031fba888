/*
 * Runs at the start of every setScreenAndShow call so the vanilla title screen is replaced by
 * HorizonUI's own. A vanilla title request calls setScreenAndShow again with a new HorizonUI title
 * screen and cancels the original call. A request to clear the screen with null is refused while
 * HorizonUI's title screen is showing.
 */
package org.bridazo.horizonui.mixin.common.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public class MinecraftSetScreenMixin {

    @Inject(method = "setScreenAndShow", at = @At("HEAD"), cancellable = true)
    private void horizonui$replaceTitleScreen(Screen screen, CallbackInfo ci) {
        Minecraft mc = (Minecraft) (Object) this;

        boolean isVanillaTitle = screen instanceof TitleScreen;

        if (isVanillaTitle) {
            Screen current = mc.gui.screen();
            // The replacement is skipped when HorizonUI's title screen is already current, so
            // repeated title requests do not rebuild it.
            if (!(current instanceof org.bridazo.horizonui.core.gui.screens.TitleScreen)) {
                mc.setScreenAndShow(new org.bridazo.horizonui.core.gui.screens.TitleScreen());
            }
            ci.cancel();
        } else if (screen == null) {
            Screen current = mc.gui.screen();
            if (current instanceof org.bridazo.horizonui.core.gui.screens.TitleScreen) {
                ci.cancel();
            }
        }
    }
}
