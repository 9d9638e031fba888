/*
 * Drives the mod's config screen through raw input events at fixed screen coordinates, reached
 * from the title menu and the mod list, and checks the saved config file after each way out.
 * Before the game starts, a resource pack with a single-colour background image is created so the
 * background list has a second entry. act() turns each click into a press and a release, and at()
 * reads one dotted path from the saved JSON. Every coordinate depends on the layout at the test
 * game's window size, so a layout change makes these clicks hit other widgets.
 */
package org.bridazo.horizonui.core.config.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.main.Main;
import net.neoforged.neoforge.client.gui.ModListScreen;

import org.bridazo.horizonui.TestGame;
import org.bridazo.horizonui.core.background.BackgroundBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigScreenTest {

    @Test
    void configScreenFromTheModList(@TempDir Path dir) throws Exception {
        // The pack supplies a background named sky under assets/demo/background/sky; pack.mcmeta
        // gives it a creator.
        Path sky = Files.createDirectories(dir.resolve("resourcepacks/sky/assets/demo/background/sky"));
        Files.writeString(dir.resolve("resourcepacks/sky/pack.mcmeta"), "{\"pack\":{\"creator\":\"Alice\"}}");
        // The image is filled with one colour, so any pixel of its thumbnail can be checked
        // against 0x3366CC.
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        var g = image.createGraphics();
        g.setColor(new java.awt.Color(0x3366CC));
        g.fillRect(0, 0, 64, 36);
        ImageIO.write(image, "png", sky.resolve("sky.png").toFile());
        Main game = TestGame.startAgreed(dir, "neoforge", "");
        Path saved = dir.resolve("config/horizonui.json");
        // Kept to show that leaving without Apply writes nothing.
        String before = Files.readString(saved);

        // Title menu's Mods, then the mod list's Config. Back and Escape leave without saving.
        act(game, "click 70 285", "click 348 460", "click 500 120", "click 60 94", "click 352 124", "click 714 460");
        assertInstanceOf(ModListScreen.class, TestGame.screen(game));
        // Keys use GLFW numbering: 256 is Escape; below, 262 is Right, 45 is Minus and 259 is
        // Backspace.
        act(game, "click 348 460", "click 500 120", "key 256");
        assertInstanceOf(ModListScreen.class, TestGame.screen(game));
        assertEquals(before, Files.readString(saved));

        act(game, "click 348 460");
        BufferedImage frame = game.frame();
        // getRGB returns the alpha as well, hence the FF prefix on both expected colours.
        assertEquals(0xFF282C34, frame.getRGB(190, 88)); // "default" first, with its thumbnail
        assertEquals(0xFF3366CC, frame.getRGB(190, 120)); // then the pack's background
        // Each group clicks a category tab at x 60 and then rows in that tab; the final click at
        // 802 460 applies everything at once and returns to the mod list.
        act(game, "click 500 120",
                // Performance: High 60; Right stops at 60; Minus.
                "click 60 94", "click 352 124", "key 262", "key 45",
                // Discord: RPC off, interval 15 s, Health off, Use templates on, Remaining.
                "click 60 126", "click 500 86", "click 319 110", "click 300 190", "click 650 302", "click 292 366",
                // The Coordinates row is cut off by the panel's bottom edge here: no hit.
                "click 300 435", "scroll 500 300 -30",
                // Coordinates on, precision 1, AFK 10 min, Casual.
                "click 300 146", "click 212 330", "click 368 291", "click 270 402",
                // General: statistics off, debug on, 3 reconnect attempts, 8 s apart.
                "click 60 158", "click 500 86", "click 650 162", "click 309 223", "click 322 257",
                // Customize: the menu message, the Casual template's details, the join button text.
                "click 60 190", "click 400 92", "type  now", "click 400 262", "type !", "click 400 364", "key 259", "type !",
                "click 802 460");
        assertInstanceOf(ModListScreen.class, TestGame.screen(game));
        // Dotted paths with their expected text. The frame slider stops at 60 and Minus makes it
        // 59; the interval and AFK timeout are saved in milliseconds (15 s is 15000, 10 min is
        // 600000); " now" is appended to "Browsing menus"; "!" is appended to the template's
        // details; Backspace drops the last letter of "Join Server" before "!" is typed.
        String[][] expected = {{"background", "sky"}, {"backgroundFrame", "59"}, {"discordRpc.enabled", "false"},
                {"discordRpc.updateInterval", "15000"}, {"discordRpc.display.showHealth", "false"},
                {"discordRpc.display.useTemplates", "true"}, {"discordRpc.display.timeFormat", "REMAINING"},
                {"discordRpc.privacy.showCoordinates", "true"}, {"discordRpc.privacy.coordinatePrecision", "1"},
                {"discordRpc.privacy.afkTimeout", "600000"}, {"discordRpc.display.activeTemplate", "casual"},
                {"discordRpc.trackStatistics", "false"}, {"discordRpc.advanced.debugMode", "true"},
                {"discordRpc.advanced.maxReconnectAttempts", "3"}, {"discordRpc.advanced.reconnectDelay", "8000"},
                {"discordRpc.customMessages.menu", "Browsing menus now"},
                {"discordRpc.templates.casual.details", "Playing Minecraft!"},
                {"discordRpc.advanced.joinButtonText", "Join Serve!"}};
        // The path is passed as the failure message, so a failure names the field.
        for (String[] e : expected) assertEquals(e[1], at(saved, e[0]), e[0]);
        // Applying also switches the live background, not just the file.
        assertEquals("sky", BackgroundBuilder.getCurrentBackgroundName());

        // Export, change the file, Import: the screen takes the imported values, so Apply keeps them.
        act(game, "click 348 460", "click 60 190", "scroll 500 300 -30", "click 325 400");
        Path export = dir.resolve("config/horizonui/horizonui-export.json");
        // A plain text replace, so it relies on the export writing the field as "backgroundFrame":
        // 59 with one space.
        Files.writeString(export, Files.readString(export).replace("\"backgroundFrame\": 59", "\"backgroundFrame\": 42"));
        // Import, then Apply: 42 in the saved file shows the screen took the imported value
        // instead of the 59 it was showing.
        act(game, "click 664 400", "click 802 460");
        assertEquals("42", at(saved, "backgroundFrame"));
    }

    /** User actions; a click is a press and a release at the same point. */
    private static void act(Main game, String... actions) throws Exception {
        for (String action : actions) {
            game.handle(action);
            // The release at the same point means the next action never starts with the mouse
            // still held.
            if (action.startsWith("click")) game.handle(action.replace("click", "release"));
        }
    }

    private static String at(Path file, String path) throws Exception {
        JsonElement e = JsonParser.parseString(Files.readString(file));
        // Walks the path one object key at a time; a missing key yields null and the next step
        // throws. getAsString gives numbers and booleans as their text.
        for (String key : path.split("\\.")) e = e.getAsJsonObject().get(key);
        return e.getAsString();
    }
}
