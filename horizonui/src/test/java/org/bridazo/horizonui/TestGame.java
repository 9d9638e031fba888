/*
 * Helpers for tests that drive a running game through Main: they start it with a prepared config,
 * find widgets by label, click them through game.handle() commands and poll for conditions.
 */
package org.bridazo.horizonui;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

/**
 * Starts the game stand-in with the mod as the README's start command does, and acts on it as a
 * user would.
 */
public final class TestGame {

    private TestGame() {
    }

    /** Starts with the agreement already accepted, so the title screen shows its menu. */
    public static Main startAgreed(Path gameDir, String loader, String extraConfig) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        // extraConfig is pasted inside the braces after the first entry, so it must be empty or
        // start with a comma, as in , "backgroundFrame": 2.
        Files.writeString(gameDir.resolve("config/horizonui.json"), "{\"agreedToTerms\": true" + extraConfig + "}");
        return Main.start(gameDir.toFile(), loader);
    }

    public static Screen screen(Main game) {
        return game.minecraft.gui.screen();
    }

    /** The open screen's widget whose text is the label. */
    public static AbstractWidget widget(Main game, String label) {
        // Compares the whole text exactly and takes the first match in children() order.
        return screen(game).children().stream()
                .filter(w -> w.getMessage().getString().equals(label))
                .findFirst().orElseThrow(() -> new AssertionError("No widget " + label + " on " + screen(game)));
    }

    /** Clicks the middle of the widget and lets the button go. */
    public static void click(Main game, AbstractWidget widget) throws Exception {
        // Integer centre: a widget at x 10 and 100 wide is clicked at x 60.
        int x = widget.getX() + widget.getWidth() / 2, y = widget.getY() + widget.getHeight() / 2;
        game.handle("click " + x + " " + y);
        game.handle("release " + x + " " + y);
    }

    public static void awaitTrue(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Checks first, then every 25 ms; it fails only once the deadline has passed and the
        // condition still does not hold.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            Thread.sleep(25);
        }
    }
}
