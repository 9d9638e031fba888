/*
 * Starts a game whose config has not been agreed to, so the agreement popup must be the first
 * screen, and checks that only its Accept button leads on: accepting writes agreedToTerms to the
 * config file and opens the title menu, and a title screen opened afterwards no longer shows the
 * popup.
 */
package org.bridazo.horizonui.core.gui.screens;

import static org.bridazo.horizonui.TestGame.click;
import static org.bridazo.horizonui.TestGame.screen;
import static org.bridazo.horizonui.TestGame.widget;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AgreementPopupScreenTest {

    @Test
    void popupUntilAcceptedThenMenu(@TempDir Path dir) throws Exception {
        // Main.start instead of TestGame.startAgreed, so no agreement is saved yet.
        Main game = Main.start(dir.toFile(), "neoforge");
        assertInstanceOf(AgreementPopupScreen.class, screen(game));
        // Escape does not get past it.
        game.handle("key 256");
        assertInstanceOf(AgreementPopupScreen.class, screen(game));

        click(game, widget(game, "Accept"));
        assertTrue(Files.readString(dir.resolve("config/horizonui.json")).contains("\"agreedToTerms\": true"));
        assertInstanceOf(TitleScreen.class, screen(game));
        // Looking up the button checks that the menu's buttons are present, not just the screen
        // class.
        widget(game, "Singleplayer");

        // A title screen opened later goes straight to the menu.
        game.minecraft.setScreenAndShow(new TitleScreen());
        widget(game, "Multiplayer");
    }
}
