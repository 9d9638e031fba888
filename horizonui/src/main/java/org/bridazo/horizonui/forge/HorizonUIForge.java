/*
 * Forge entry point for a client-only mod. The constructor first checks the Java version and the
 * side. It then registers the config screen factory and fills the shared static hooks in Constants
 * with Forge-specific suppliers. Next it adds the mixin configuration and constructs HorizonUI,
 * then attaches two listeners. One replaces the vanilla title screen with the mod's own; the other
 * registers the mod command on the client dispatcher.
 */
package org.bridazo.horizonui.forge;

import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.jetbrains.annotations.NotNull;
import org.bridazo.horizonui.HorizonUI;
import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.commands.HorizonUICommand;
import org.bridazo.horizonui.core.config.screen.ConfigScreen;
import org.bridazo.horizonui.forge.mods.ModScreenSuppliers;
import org.bridazo.horizonui.utils.MappingUtils;
import org.bridazo.horizonui.utils.OSUtils;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

@Mod("horizonui")
public class HorizonUIForge {
    public HorizonUIForge(FMLJavaModLoadingContext context) {

        // Loading stops with an exception, not a log line, when the Java spec version is below
        // 1.8.
        if (OSUtils.JAVA_SPEC < 1.8F) throw new UnsupportedOperationException(String.format("HorizonUI > Incompatible JVM!!! %1$s requires Java 8 or above to work properly!", "horizonui"));

        // On a dedicated server the constructor returns here, so nothing below is registered.
        if (!FMLEnvironment.dist.isClient()) {
            Constants.LOG.info("HorizonUI > %1$s-%2$s, Disabling, as it is client side only.", "v1.0.0", "beta.6");
            return;
        }

        // A failure here is logged and swallowed, so the rest of setup still runs without the
        // config screen.
        try {
            context.registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class, () -> new ConfigScreenHandler.ConfigScreenFactory((client, parent) -> new ConfigScreen(parent)));
            Constants.LOG.info("HorizonUI > %1$s-%2$s, Successfully resgiter GUI Config", "v1.0.0", "beta.6");
        } catch (Throwable t) {
            Constants.LOG.error("HorizonUI > %1$s-%2$s, Failed while register GUI Config", "v1.0.0", "beta.6", t);
        }

        MappingUtils.setFilePath("/mappings-forge.srg");

        // A supplier, so the mod count is read each time it is asked for rather than fixed now.
        Constants.MOD_COUNT_SUPPLIER = () -> ModList.get().getMods().size();
        Constants.MOD_SCREEN_SUPPLIER = new ModScreenSuppliers();
        Constants.GAME_LOADER = "forge";

        Mixins.addConfiguration("horizonui.mixins.json");
        MixinEnvironment.getDefaultEnvironment().setObfuscationContext("searge");

        // Runs after the Constants hooks above are set, passing setupIntegrations as a callback.
        new HorizonUI(this::setupIntegrations);
        // Listeners are added by method reference, so the event type comes from each handler's
        // parameter.
        MinecraftForge.EVENT_BUS.addListener(this::onScreenOpen);
        MinecraftForge.EVENT_BUS.addListener(this::onRegisterClientCommands);
    }

    public void setupIntegrations() {

    }

    @SubscribeEvent
    public void onScreenOpen(ScreenEvent.@NotNull Opening event) {
        // Only a vanilla TitleScreen is swapped; every other screen opens unchanged.
        if (event.getScreen() instanceof TitleScreen) event.setNewScreen(new org.bridazo.horizonui.core.gui.screens.TitleScreen());
    }

    @SubscribeEvent
    public void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        HorizonUICommand.register(event.getDispatcher());
    }
}
