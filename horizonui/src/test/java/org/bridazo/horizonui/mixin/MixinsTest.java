/*
 * Builds a bare Minecraft on a temporary game directory whose config holds an empty JSON object,
 * then checks what the client mixins change: screens swapped in setScreenAndShow, the window title
 * for each screen and world, the background drawn under menus, and cleanup on close. The steps
 * depend on one another's state. The agreement must be set before the title screen opens normally,
 * and that title screen instance becomes the parent of the world list. draw renders a background
 * into a blank 854 by 480 ARGB image through GuiGraphicsExtractor, so single pixels can be read
 * back.
 */
package org.bridazo.horizonui.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.Identifier;

import org.bridazo.horizonui.core.background.BackgroundBuilder;
import org.bridazo.horizonui.core.config.Config;
import org.bridazo.horizonui.core.gui.screens.AgreementPopupScreen;
import org.bridazo.horizonui.core.gui.screens.TitleScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The client alone, with no loader entry constructed: what happens here is the doing of the
 * mixins in org.bridazo.horizonui.mixin.common.client (a package only mixins may live in).
 */
class MixinsTest {

    @Test
    void everyMixinAppliesAndActs(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // An empty object sets nothing, so the agreement is still missing and the first title
        // screen turns into the popup.
        Files.writeString(dir.resolve("config/horizonui.json"), "{}");
        Minecraft mc = new Minecraft(dir.toFile());

        // On a first start the title screen opens the agreement popup from inside setScreenAndShow:
        // the window title follows the popup.
        mc.setScreenAndShow(new net.minecraft.client.gui.screens.TitleScreen());
        assertInstanceOf(AgreementPopupScreen.class, mc.gui.screen());
        assertEquals("Welcome to HorizonUI", mc.getWindow().getTitle());
        // Once agreed, the next title screen opens as the mod's own rather than as the popup.
        Config.getInstance().setAgreed();

        mc.setScreenAndShow(new net.minecraft.client.gui.screens.TitleScreen());
        Screen title = mc.gui.screen();
        assertInstanceOf(TitleScreen.class, title);
        assertEquals("HorizonUI - Menu Screen", mc.getWindow().getTitle());
        // A null screen leaves the title screen current.
        mc.setScreenAndShow(null);
        assertEquals(title, mc.gui.screen());

        // Other menus outside a world draw the frozen background (the default image) under their dimming.
        mc.setScreenAndShow(new SelectWorldScreen(title));
        assertEquals("HorizonUI - Select World", mc.getWindow().getTitle());
        // Shifting by 16 and masking with 0xFF takes the red channel of the pixel at (10, 10).
        // Above 20 means the background painted there, where an untouched pixel reads 0.
        assertTrue((draw(g -> mc.gui.screen().extractBackground(g, 0, 0, 1f)).getRGB(10, 10) >> 16 & 0xFF) > 20);

        // A vanilla title screen from outside the mod draws no background of its own; the mod's subclass does.
        net.minecraft.client.gui.screens.TitleScreen vanilla = new net.minecraft.client.gui.screens.TitleScreen();
        vanilla.init(mc, 854, 480);
        // 0 is the image's initial, fully transparent pixel: nothing was drawn.
        assertEquals(0, draw(g -> vanilla.extractBackground(g, 0, 0, 1f)).getRGB(10, 10));
        BackgroundBuilder builder = new BackgroundBuilder();
        builder.init(mc, 854, 480);
        // Drawn with the same size and call, this pixel comes back with a top byte of 0xFF, fully
        // opaque, unlike the vanilla 0.
        assertEquals(0xFF7BA4D9, draw(g -> builder.extractBackground(g, 0, 0, 1f)).getRGB(10, 10));

        mc.joinWorld("Vale");
        assertEquals("HorizonUI - Singleplayer (Vale)", mc.getWindow().getTitle());
        // A tick inside the world must not reset the title.
        mc.tick();
        assertEquals("HorizonUI - Singleplayer (Vale)", mc.getWindow().getTitle());

        // Closing resets the title and releases the background textures.
        AbstractTexture background = mc.getTextureManager().getTexture(Identifier.fromNamespaceAndPath("horizonui", "bg_static"));
        mc.close();
        assertEquals("HorizonUI", mc.getWindow().getTitle());
        // Null pixels mean the texture's image was freed.
        assertNull(background.getPixels());
    }

    /**
     * The fresh image matches the 854 by 480 size passed to init above, so (10, 10) lies inside
     * what was drawn.
     */
    private static BufferedImage draw(java.util.function.Consumer<GuiGraphicsExtractor> drawing) {
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        drawing.accept(new GuiGraphicsExtractor(image));
        return image;
    }
}
