/*
 * Exercises the title menu in one started game: the buttons that open screens, the link buttons,
 * the header row, clean mode and quitting. A resource pack with a background and an empty mod jar
 * are created before start, so the extension badge and an extra header button appear. Escape from
 * each screen must return the same TitleScreen instance. Eight ticks are sent before clicks; the
 * clean mode checks show that this is enough for the slide to finish.
 */
package org.bridazo.horizonui.core.gui.screens;

import static org.bridazo.horizonui.TestGame.click;
import static org.bridazo.horizonui.TestGame.screen;
import static org.bridazo.horizonui.TestGame.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.realmsclient.RealmsMainScreen;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.main.Main;
import net.neoforged.neoforge.client.gui.ModListScreen;

import org.bridazo.horizonui.TestGame;
import org.bridazo.horizonui.core.background.BackgroundRenderer;
import org.bridazo.horizonui.core.gui.screens.options.OptionsScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TitleScreenTest {

    @Test
    void menuButtonsDoWhatTheirLinesSay(@TempDir Path dir) throws Exception {
        // A pack supplies the active background, and ReplayMod is loaded.
        Path pack = Files.createDirectories(dir.resolve("resourcepacks/ocean/assets/horizonui/background/ocean"));
        // The pack directory is four levels below the pack root, hence the chain of getParent
        // calls to place pack.mcmeta there.
        Files.writeString(pack.getParent().getParent().getParent().getParent().resolve("pack.mcmeta"),
                "{\"pack\": {\"pack_format\": 46, \"description\": \"Ocean\", \"creator\": \"Sam\"}}");
        // A blank 4x4 PNG is enough for the background to exist; its content is not checked.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", pack.resolve("ocean.png").toFile());
        Files.createDirectories(dir.resolve("mods"));
        // An empty file named after the mod is enough for the Replay Viewer button checked below.
        Files.createFile(dir.resolve("mods/replaymod.jar"));
        // The config fragment makes ocean the active background.
        Main game = TestGame.startAgreed(dir, "neoforge", ", \"background\": \"ocean\"");
        TitleScreen title = (TitleScreen) screen(game);

        // Map.of gives no iteration order, so each entry must stand alone; each one ends back on
        // the same title screen.
        Map<String, Class<?>> opens = Map.of("Singleplayer", SelectWorldScreen.class, "Multiplayer", JoinMultiplayerScreen.class,
                "Realms", RealmsMainScreen.class, "Mods", ModListScreen.class, "Options", OptionsScreen.class);
        for (Map.Entry<String, Class<?>> entry : opens.entrySet()) {
            game.handle("tick 8");
            click(game, widget(game, entry.getKey()));
            assertInstanceOf(entry.getValue(), screen(game), entry.getKey());
            game.handle("key 256");
            assertSame(title, screen(game));
        }

        game.handle("tick 8");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The test game reports opened links as "[open]" lines on standard output, captured here;
        // finally restores System.out even if a click fails.
        System.setOut(new PrintStream(printed, true));
        try {
            for (String link : new String[] {"Support", "Discord", "Feedback"}) click(game, widget(game, link));
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("[open] https://support.example/"));
        assertTrue(printed.toString().contains("[open] https://chat.example/invite"));
        assertTrue(printed.toString().contains("[open] https://issues.example/tracker"));

        // The header row: extension badge, Support, Discord, ReplayMod, Options and exit.
        widget(game, "Replay Viewer");
        // Counts widgets in the top-right band (y below 30, x beyond 400), the six listed above.
        assertEquals(6, screen(game).children().stream().filter(w -> w.getY() < 30 && w.getX() > 400).count());
        // The creator is read from the pack's pack.mcmeta.
        assertEquals("Sam", BackgroundRenderer.getExtensionCreator("ocean"));

        // Clean mode slides the rest out and back; its own button stays.
        AbstractWidget play = widget(game, "Singleplayer");
        AbstractWidget clean = widget(game, "Clean Mode");
        // The first toggle slides the menu out, so after the ticks a click where Singleplayer was
        // drawn opens nothing.
        click(game, clean);
        game.handle("tick 8");
        click(game, play);
        assertSame(title, screen(game));
        // The second toggle brings the menu back, and the same click now opens the world list.
        click(game, clean);
        game.handle("tick 8");
        click(game, play);
        assertInstanceOf(SelectWorldScreen.class, screen(game));
        game.handle("key 256");

        game.handle("tick 8");
        click(game, widget(game, "Quit Game"));
        // Quit stops the client rather than just changing screen.
        assertFalse(game.minecraft.isRunning());
    }
}
