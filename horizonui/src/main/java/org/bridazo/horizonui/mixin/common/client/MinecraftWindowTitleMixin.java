/*
 * Keeps the window title in step with the client through three hooks on Minecraft. It forces a
 * refresh after every screen change and runs an in-game refresh at the end of each tick while a
 * world is loaded and no screen is open. It resets the title as the client starts closing.
 */
package org.bridazo.horizonui.mixin.common.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.bridazo.horizonui.utils.WindowTitleManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public class MinecraftWindowTitleMixin {

    @Inject(method = "setScreenAndShow", at = @At("RETURN"))
    private void horizonui$onSetScreen(Screen screen, CallbackInfo ci) {
        WindowTitleManager.forceUpdate();
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void horizonui$onTick(CallbackInfo ci) {
        Minecraft mc = (Minecraft) (Object) this;

        if (mc.level != null && mc.gui.screen() == null) {
            WindowTitleManager.updateInGameTitle();
        }
    }

    @Inject(method = "close", at = @At("HEAD"))
    private void horizonui$onClose(CallbackInfo ci) {
        WindowTitleManager.reset();
    }
}
