/*
 * Starts the NeoForge entry point first as a dedicated server and then as a client, in one JVM. On
 * the server nothing client-side is set: no config screen factory, no loader name and no mod
 * screen supplier, and a vanilla title screen passes NeoForge's bus unchanged. After the dist is
 * set to client, Main.start runs the client, and the same checks must now find the mod's hooks,
 * the rpc command and the written config file. openingScreen posts a ScreenEvent.Opening for a
 * fresh vanilla title screen and returns whatever the listeners left in its place.
 */
package org.bridazo.horizonui.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.ModListScreen;
import net.neoforged.neoforge.common.NeoForge;

import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.config.screen.ConfigScreen;
import org.bridazo.horizonui.core.gui.screens.TitleScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HorizonUINeoForgeTest {

    @Test
    void loadsOnTheClientOnly(@TempDir Path dir) throws Exception {
        // A dedicated server, as --server starts it: no client; the entry only logs that it is disabled.
        Main.server(dir.toFile(), "neoforge");
        assertTrue(ModLoadingContext.get().getExtensionPoint(IConfigScreenFactory.class).isEmpty());
        assertNull(Constants.GAME_LOADER);
        assertNull(Constants.MOD_SCREEN_SUPPLIER);
        // With no client listener registered, the vanilla class comes back unchanged.
        assertInstanceOf(net.minecraft.client.gui.screens.TitleScreen.class, openingScreen());

        // The client, started by the stand-in loader.
        FMLEnvironment.setDist(Dist.CLIENT);
        Main game = Main.start(dir.toFile(), "neoforge");
        assertEquals("neoforge", Constants.GAME_LOADER);
        assertEquals(ModList.get().getMods().size(), Constants.MOD_COUNT_SUPPLIER.get());
        // With a null parent, the supplier yields NeoForge's own mod list screen.
        assertInstanceOf(ModListScreen.class, Constants.MOD_SCREEN_SUPPLIER.getModListScreen(null));
        assertInstanceOf(ConfigScreen.class, ModLoadingContext.get().getExtensionPoint(IConfigScreenFactory.class)
                .orElseThrow().createScreen(game.minecraft, null));
        assertInstanceOf(TitleScreen.class, openingScreen());
        // The bare rpc command, with no subcommand, returns 1 through Brigadier's execute.
        assertEquals(1, game.dispatcher.execute("horizonui rpc", new CommandSourceStack()));
        // HorizonUI started: its config was written.
        assertTrue(Files.exists(dir.resolve("config/horizonui.json")));
    }

    /** What a vanilla title screen becomes through the listeners on NeoForge's bus. */
    private static Object openingScreen() {
        return NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(null, new net.minecraft.client.gui.screens.TitleScreen())).getNewScreen();
    }
}
