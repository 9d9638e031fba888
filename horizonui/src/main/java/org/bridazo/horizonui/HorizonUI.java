/*
 * Starts the mod once per client. It runs the loader's integration step, reads the config, starts
 * Discord RPC if it is enabled, and schedules the RPC tick on a daemon thread. When the build
 * enables the updater, it also starts an update check in the background.
 */
package org.bridazo.horizonui;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;

import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.DistributionFlags;
import org.bridazo.horizonui.core.config.Config;
import org.bridazo.horizonui.core.rpc.DiscordRpc;
import org.bridazo.horizonui.update.UpdateBootstrap;

/**
 * The mod's start, shared by both loader entries: they set the Constants they own, then construct
 * this with their own setup step.
 */
public class HorizonUI {

    public HorizonUI(Runnable setupIntegrations) {
        // Runs first, before Config is read and before the RPC object is created.
        setupIntegrations.run();
        Config config = Config.getInstance();

        // The RPC object is always created and ticked. Only the init call depends on the config
        // setting.
        DiscordRpc discordRpc = new DiscordRpc();
        if (config.isDiscordRpcEnabled()) discordRpc.init();

        // One tick every 50 ms, the length of a client tick.
        Executors.newSingleThreadScheduledExecutor(Constants.getThreadFactory()).scheduleAtFixedRate(() -> {
            try {
                discordRpc.tick();
            } catch (Throwable t) {
                // A task that throws would never run again, so the error is only logged.
                Constants.RPC_LOG.printStackTrace(t, "RPC:", "tick");
            }
        }, 50, 50, TimeUnit.MILLISECONDS);

        if (DistributionFlags.UPDATER_ENABLED) {
            UpdateBootstrap.checkAsync("v1.0.0-rc.2", Constants.MCVersion, Minecraft.getInstance().gameDirectory);
        }
    }
}
