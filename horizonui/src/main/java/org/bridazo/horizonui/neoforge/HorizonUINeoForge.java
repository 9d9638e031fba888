/*
 * Entry point the NeoForge loader constructs for the horizonui mod, and the constructor rejects
 * Java specs below 1.8. On a client it registers a config screen factory, fills the shared
 * Constants hooks with NeoForge values and builds HorizonUI with an empty integration callback. It
 * then subscribes listeners that swap the vanilla title screen as it opens and add the mod's
 * client commands. On a dedicated server it only logs.
 */
package org.bridazo.horizonui.neoforge;

import net.minecraft.client.gui.screens.TitleScreen;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.NotNull;
import org.bridazo.horizonui.HorizonUI;
import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.commands.HorizonUICommand;
import org.bridazo.horizonui.core.config.screen.ConfigScreen;
import org.bridazo.horizonui.neoforge.mods.ModScreenSuppliers;
import org.bridazo.horizonui.utils.MappingUtils;
import org.bridazo.horizonui.utils.OSUtils;

@Mod("horizonui")
public final class HorizonUINeoForge {
    public HorizonUINeoForge() {
        if (OSUtils.JAVA_SPEC < 1.8f) {
            throw new UnsupportedOperationException(
                String.format(
                    "HorizonUI > Incompatible JVM!!! %1$s requires Java 8 or above to work properly!",
                    "horizonui"
                )
            );
        }

        if (FMLEnvironment.getDist().isClient()) {
            // Any Throwable from registration is caught and logged, so a failure leaves the config
            // screen unregistered but lets the rest of the client setup run.
            try {
                ModLoadingContext.get().registerExtensionPoint(
                    IConfigScreenFactory.class,
                    () -> (client, parent) -> new ConfigScreen(parent)
                );
                Constants.LOG.info("HorizonUI > %1$s-%2$s, Registered GUI Config", "v1.0.0", "rc.2");
            } catch (Throwable anyException) {
                Constants.LOG.error("HorizonUI > %1$s-%2$s, Failed while register GUI Config", "v1.0.0", "rc.2", anyException);
            }

            MappingUtils.setFilePath("/mappings-neoforge.srg");
            // These are assigned before HorizonUI is constructed, so they already hold the
            // NeoForge mod count, mod list screen and loader name if that constructor reads them.
            Constants.MOD_COUNT_SUPPLIER = () -> ModList.get().getMods().size();
            Constants.MOD_SCREEN_SUPPLIER = new ModScreenSuppliers();
            Constants.GAME_LOADER = "neoforge";
            new HorizonUI(this::setupIntegrations);

            NeoForge.EVENT_BUS.addListener(this::onScreenOpen);
            NeoForge.EVENT_BUS.addListener(this::onRegisterClientCommands);
        } else {
            Constants.LOG.info("HorizonUI > %1$s-%2$s, Disabling, as it is client side only.", "v1.0.0", "rc.2");
        }
    }

    public void setupIntegrations() {}

    public void onScreenOpen(ScreenEvent.@NotNull Opening event) {
        // Only the vanilla title screen is swapped, and every other opening screen passes through
        // unchanged.
        if (event.getScreen() instanceof TitleScreen) {
            event.setNewScreen(new org.bridazo.horizonui.core.gui.screens.TitleScreen());
        }
    }

    public void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        HorizonUICommand.register(event.getDispatcher());
    }
}
