/*
 * Swaps any vanilla title screen for the mod's own, hooking the start of Minecraft.setScreen.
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

    @Inject(method = "setScreen(Lnet/minecraft/client/gui/screens/Screen;)V", at = @At("HEAD"), cancellable = true)
    private void horizonui$replaceTitleScreen(Screen guiScreen, CallbackInfo ci) {
        if ((Object) guiScreen instanceof TitleScreen){
            final Minecraft mc = (Minecraft)(Object)this;

            // Skips building a new custom title screen when one is already showing.
            if (!(mc.screen instanceof org.bridazo.horizonui.core.gui.screens.TitleScreen)) {
                mc.setScreen(new org.bridazo.horizonui.core.gui.screens.TitleScreen());
            }

            // Cancelling stops vanilla setScreen from installing the vanilla screen; the
            // replacement was already set through the nested call above.
            ci.cancel();
        }
    }
}
