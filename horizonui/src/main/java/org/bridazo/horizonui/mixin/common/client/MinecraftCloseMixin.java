/*
 * Hooks the start of Minecraft.close so BackgroundBuilder and DiscordRpc are shut down before the
 * rest of the client's close logic runs.
 */
package org.bridazo.horizonui.mixin.common.client;

import net.minecraft.client.Minecraft;

import org.bridazo.horizonui.core.background.BackgroundBuilder;
import org.bridazo.horizonui.core.rpc.DiscordRpc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public abstract class MinecraftCloseMixin {

    @Inject(method = "close()V", at = @At("HEAD"))
    private void horizonui$onClose(CallbackInfo ci) {
        BackgroundBuilder.shutdown();
        DiscordRpc.shutdown();
    }
}
