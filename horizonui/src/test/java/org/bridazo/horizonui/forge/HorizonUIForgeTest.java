/*
 * Starts the Forge entry point twice in one JVM: first as a dedicated server, where no config
 * screen factory is registered and Constants.GAME_LOADER stays null, then as a full client once
 * the distribution is switched. The client half checks every hook the entry sets up: the loader
 * name, the mod count read from ModList, a config screen factory that builds ConfigScreen, a
 * ScreenEvent.Opening listener that swaps the vanilla title screen for the mod's, and the rpc
 * status command. It ends by clicking from the title screen through Forge's mod list to the config
 * screen. The server run must come first, because the dist switch is a static change that stays
 * for the rest of the test.
 */
package org.bridazo.horizonui.forge;

import static org.bridazo.horizonui.TestGame.click;
import static org.bridazo.horizonui.TestGame.screen;
import static org.bridazo.horizonui.TestGame.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.bridazo.horizonui.TestGame;
import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.config.screen.ConfigScreen;
import org.bridazo.horizonui.core.gui.screens.TitleScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HorizonUIForgeTest {

    @Test
    void loadsThroughForge(@TempDir Path dir) throws Exception {
        // A dedicated server, as --server --loader forge starts it: no client; the entry is disabled.
        Main.server(dir.toFile(), "forge");
        assertTrue(FMLJavaModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).isEmpty());
        assertNull(Constants.GAME_LOADER);
        // A static field, so from here on it stays client for the rest of the test.
        FMLEnvironment.dist = Dist.CLIENT;

        Main game = TestGame.startAgreed(dir, "forge", "");
        assertEquals("forge", Constants.GAME_LOADER);
        // The supplier must agree with Forge's own mod count, whatever that count is.
        assertEquals(ModList.get().getMods().size(), Constants.MOD_COUNT_SUPPLIER.get());
        // The factory's screen function builds ConfigScreen from the game and a null parent
        // screen.
        assertInstanceOf(ConfigScreen.class, FMLJavaModLoadingContext.get()
                .getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow()
                .screenFunction().apply(game.minecraft, null));
        // A listener registered by the entry replaces the posted vanilla title screen, so
        // getNewScreen returns the mod's subclass.
        assertInstanceOf(TitleScreen.class, MinecraftForge.EVENT_BUS
                .post(new ScreenEvent.Opening(null, new net.minecraft.client.gui.screens.TitleScreen())).getNewScreen());
        // Brigadier's execute returns the command's result, and 1 is what rpc status returns here.
        assertEquals(1, game.dispatcher.execute("horizonui rpc status", new CommandSourceStack()));

        // The title screen's Mods button opens Forge's mod list, whose Config button opens HorizonUI's.
        assertInstanceOf(TitleScreen.class, screen(game));
        game.handle("tick 8");
        click(game, widget(game, "Mods"));
        assertInstanceOf(ModListScreen.class, screen(game));
        click(game, widget(game, "Config"));
        assertInstanceOf(ConfigScreen.class, screen(game));
    }
}
