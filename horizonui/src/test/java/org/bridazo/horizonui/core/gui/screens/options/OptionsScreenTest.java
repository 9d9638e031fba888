/*
 * Checks the mod's options screen in a started game: switching categories, stepping options,
 * opening the game's own sub-screens and coming back, and how the content and sidebar scroll. The
 * scroll position is read from the private contentScrollOffset field by reflection. The second
 * test checks that clicks, the scrollbar thumb and the sidebar all use the positions as they are
 * drawn after scrolling, not as they were laid out.
 */
package org.bridazo.horizonui.core.gui.screens.options;

import static org.bridazo.horizonui.TestGame.click;
import static org.bridazo.horizonui.TestGame.screen;
import static org.bridazo.horizonui.TestGame.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.screens.options.LanguageSelectScreen;
import net.minecraft.client.gui.screens.options.controls.ControlsScreen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.client.main.Main;

import org.bridazo.horizonui.TestGame;
import org.bridazo.horizonui.core.gui.screens.TitleScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptionsScreenTest {

    @Test
    void categoriesOptionsSubScreensAndDone(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("mods"));
        // An empty mod jar is enough for the Video category to add the extra row checked below.
        Files.createFile(dir.resolve("mods/sodium.jar"));
        Main game = TestGame.startAgreed(dir, "neoforge", "");
        TitleScreen title = (TitleScreen) screen(game);
        game.handle("tick 8");
        click(game, widget(game, "Options"));
        OptionsScreen options = (OptionsScreen) screen(game);

        // Video opens first, its options built from the game's; a click moves an option on.
        click(game, widget(game, "Graphics: Fancy"));
        widget(game, "Graphics: Fast");
        widget(game, "└── Open Sodium Screen");

        click(game, widget(game, "Chat Settings"));
        widget(game, "Chat: Shown");

        click(game, widget(game, "Controls"));
        click(game, widget(game, "Configure Controls..."));
        assertInstanceOf(ControlsScreen.class, screen(game));
        game.handle("key 256");
        // Escape from the game's screen returns to the same OptionsScreen instance, with its
        // state.
        assertSame(options, screen(game));

        click(game, widget(game, "Language"));
        click(game, widget(game, "Select Language..."));
        assertInstanceOf(LanguageSelectScreen.class, screen(game));
        game.handle("key 256");
        assertSame(options, screen(game));

        click(game, widget(game, "Resource Packs"));
        click(game, widget(game, "Open Resource Pack Folder..."));
        assertInstanceOf(PackSelectionScreen.class, screen(game));
        // The pack screen is left with its own Done button rather than Escape.
        click(game, widget(game, "Done"));
        assertSame(options, screen(game));

        // Scrolling the content stops at its ends.
        click(game, widget(game, "Video Settings"));
        // A large step overshoots and the offset stops at its maximum, which is above zero because
        // the Video list is taller than the view.
        game.handle("scroll 500 200 -100");
        double bottom = scroll(options);
        assertTrue(bottom > 0);
        // One more step at the bottom leaves the offset unchanged.
        game.handle("scroll 500 200 -1");
        assertEquals(bottom, scroll(options));
        // A large upward step stops at exactly 0.
        game.handle("scroll 500 200 100");
        assertEquals(0.0, scroll(options));
        // A fractional step, as from a trackpad, leaves the rows where they are laid out, frame after frame.
        int laidOut = widget(game, "Render Distance: 12").getY();
        game.handle("scroll 500 200 -0.25");
        game.frame();
        game.frame();
        // Compared after two drawn frames, so a shift applied while drawing would show here.
        assertEquals(laidOut, widget(game, "Render Distance: 12").getY());

        // Done and Escape both return to the same title screen.
        click(game, widget(game, "Done"));
        assertSame(title, screen(game));
        game.handle("tick 8");
        click(game, widget(game, "Options"));
        game.handle("key 256");
        assertSame(title, screen(game));
    }

    @Test
    void clicksAndScrollbarsFollowTheScrolledDrawing(@TempDir Path dir) throws Exception {
        Main game = TestGame.startAgreed(dir, "neoforge", "");
        game.handle("tick 8");
        click(game, widget(game, "Options"));
        // One wheel step moves the rows up 30 px: a click on the drawn Render Distance row changes it, not Graphics.
        int y = widget(game, "Render Distance: 12").getY() - 30 + 10;
        game.handle("scroll 500 200 -1");
        // The click lands 10 px inside the row's drawn position (laid-out Y minus 30); it must
        // raise Render Distance from 12 to 16 while Graphics, at that point before scrolling,
        // stays Fancy.
        game.handle("click 500 " + y);
        widget(game, "Render Distance: 16");
        widget(game, "Graphics: Fancy");
        // At the end of the range the thumb reaches the end of its track, a padding (12 px) above the bottom.
        game.handle("scroll 500 200 -100");
        // The pixel at x 846, y 465 (480 minus 12 padding minus 3) must belong to the thumb; a red
        // channel above 128 marks it as light.
        assertTrue((game.frame().getRGB(846, 480 - 12 - 3) >> 16 & 0xFF) > 128);
        // At 854x300 the sidebar scrolls 32 px, until its last row is in view: a click where it is drawn selects it.
        screen(game).init(game.minecraft, 854, 300);
        game.handle("scroll 50 100 -100");
        game.handle("click 50 " + (widget(game, "Online Settings").getY() - 32 + 10));
        // The Online Settings category shows this row, so the click selected that category.
        widget(game, "Realms News & Invites: ON");
    }

    private static double scroll(OptionsScreen screen) throws Exception {
        // The name must match the screen's declared field; renaming it makes this throw
        // NoSuchFieldException.
        Field offset = OptionsScreen.class.getDeclaredField("contentScrollOffset");
        offset.setAccessible(true);
        return offset.getDouble(screen);
    }
}
