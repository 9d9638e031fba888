/*
 * Builds a resource pack of test backgrounds on disk, starts the game with one of them selected,
 * and checks the colour of a sampled screen pixel as the background is switched through the
 * config. fill() paints a solid image, image() saves it as PNG or JPEG, and gif() and gifFrame()
 * assemble a two-frame animation with set delays. awaitLoader() waits for the background loader
 * thread, so each check runs after decoding. A tick is sent wherever the decoded frames must first
 * be uploaded.
 */
package org.bridazo.horizonui.core.background;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.main.Main;
import net.minecraft.resources.Identifier;

import org.bridazo.horizonui.TestGame;
import org.bridazo.horizonui.core.config.Config;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackgroundRendererTest {
    /**
     * Opaque colours painted into the test images, plus the value the sample point shows before
     * any background is uploaded.
     */
    private static final int SPLASH = 0xFF141416, RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF,
            MAGENTA = 0xFFFF00FF, CYAN = 0xFF00FFFF;

    @Test
    void packBackgroundsOnTheTitleScreen(@TempDir Path dir) throws Exception {
        Path pack = Files.createDirectories(dir.resolve("resourcepacks/demo"));
        Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\":{}}");
        Path bg = pack.resolve("assets/demo/background");
        image(bg.resolve("frames/f1.png"), 64, 36, RED);
        image(bg.resolve("frames/f2.png"), 64, 36, GREEN);
        image(bg.resolve("frames/f10.png"), 64, 36, BLUE);
        image(bg.resolve("frames/cover.png"), 64, 36, 0xFFFFFF00); // no digits among frames: left out
        image(bg.resolve("anim/1.png"), 64, 36, 0xFFFFFFFF); // the GIF in the folder wins
        gif(bg.resolve("anim/anim.gif"));
        image(bg.resolve("photo/photo.jpg"), 64, 36, 0xFFE07020); // a single image, digits or not
        image(bg.resolve("big/big.png"), 2400, 1200, GREEN);
        // Only the GIF header and no image data, so decoding this folder fails.
        Files.writeString(Files.createDirectories(bg.resolve("broken")).resolve("broken.gif"), "GIF89a");

        // The extra config selects the frames folder; the other folders stay on disk for the later
        // switches.
        Main game = TestGame.startAgreed(dir, "neoforge", ", \"background\": \"frames\", \"backgroundFrame\": 2");
        // Decoded frames wait for the render thread: the splash shows until a tick uploads them.
        awaitLoader();
        assertEquals(SPLASH, pixel(game));
        game.handle("tick 1");
        assertEquals(RED, pixel(game));
        Thread.sleep(150);
        assertEquals(RED, pixel(game)); // 2 fps: each frame stays 500 ms
        // Counted from the tick, the three checks fall near 750, 1350 and 1950 ms, which are frame
        // slots 1, 2 and 3; slot 3 wraps back to f1.
        for (int color : new int[]{GREEN, BLUE, RED}) {
            Thread.sleep(600);
            assertEquals(color, pixel(game)); // f1, f2, f10 by number, then round again
        }

        // Another menu outside a world draws the frame reached, frozen, under its dimming.
        game.handle("click 70 195");
        game.handle("release 70 195");
        assertInstanceOf(SelectWorldScreen.class, TestGame.screen(game));
        assertEquals(0xFF870808, pixel(game));
        Thread.sleep(600);
        // The same value 600 ms later shows the frame no longer advances.
        assertEquals(0xFF870808, pixel(game));
        game.handle("join World");
        // Inside a world that frozen frame is not drawn, so the same screen now gives a different
        // pixel.
        game.minecraft.setScreenAndShow(new SelectWorldScreen(null));
        assertNotEquals(0xFF870808, pixel(game));
        game.handle("leave");

        // A GIF keeps its own delays (1000 ms, then 200 ms) whatever the fps; frame 2 covers the right half only.
        Config.getInstance().setBackgroundFrame(60);
        Config.getInstance().setBackground("anim");
        awaitLoader();
        game.handle("tick 1");
        assertEquals(MAGENTA, pixel(game));
        Thread.sleep(300);
        // 300 ms into the GIF's 1000 ms first frame, it still shows.
        assertEquals(MAGENTA, pixel(game));
        Thread.sleep(800);
        BufferedImage frame = game.frame();
        // About 1100 ms in, the second frame shows: x 600 lies in the cyan right half, while x 400
        // still shows the first frame, which the patch leaves in place.
        assertEquals(CYAN, frame.getRGB(600, 240));
        assertEquals(MAGENTA, frame.getRGB(400, 240));
        Thread.sleep(300);
        // About 1400 ms in, past 1000 + 200, the animation is back on its first frame.
        assertEquals(MAGENTA, pixel(game));

        // A switch before the upload ran: the old loader's frames are dropped, never shown. The
        // broken GIF's loader fails, which ends the loading splash: nothing is drawn.
        Config.getInstance().setBackground("frames");
        awaitLoader();
        Config.getInstance().setBackground("broken");
        awaitLoader();
        game.handle("tick 1");
        assertEquals(0xFF000000, pixel(game));

        // A JPEG through STB; an image over 1920 px is scaled down and still covers the screen.
        Config.getInstance().setBackground("photo");
        int jpeg = pixel(game);
        for (int shift = 0; shift < 32; shift += 8) {
            // Each of the four bytes, alpha included, may differ by 3 because JPEG is lossy; shift
            // 8, for example, compares the green bytes.
            assertEquals(0xFFE07020 >>> shift & 255, jpeg >>> shift & 255, 3);
        }
        Config.getInstance().setBackground("big");
        frame = game.frame();
        NativeImage big = game.minecraft.getTextureManager().getTexture(Identifier.fromNamespaceAndPath("horizonui", "bg_static")).getPixels();
        // 2400 x 1200 scaled to a 1920 wide limit keeps its 2:1 shape.
        assertEquals("1920x960", big.getWidth() + "x" + big.getHeight());
        // Points on the right, top and bottom edges of the frame must all be green.
        for (int[] at : new int[][]{{853, 240}, {500, 0}, {500, 479}}) {
            assertEquals(GREEN, frame.getRGB(at[0], at[1]));
        }
        Config.getInstance().setBackground("default");
        assertEquals(0xFF282C34, pixel(game)); // the mod's own default image
    }

    /** A point clear of the title screen's widgets and its left shade. */
    private static int pixel(Main game) {
        return game.frame().getRGB(600, 240);
    }

    private static void awaitLoader() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Joins every loader thread alive at this moment; with none running it returns at
            // once, and joining a finished thread returns immediately.
            if (t.getName().equals("HorizonUI-BgLoader")) t.join();
        }
    }

    private static BufferedImage fill(int w, int h, int argb, boolean jpeg) {
        // JPEG has no alpha channel, so JPEG images are built as RGB; Color(argb, true) keeps the
        // alpha for PNGs.
        BufferedImage img = new BufferedImage(w, h, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        var g = img.createGraphics();
        g.setColor(new Color(argb, true));
        g.fillRect(0, 0, w, h);
        return img;
    }

    private static void image(Path file, int w, int h, int argb) throws Exception {
        Files.createDirectories(file.getParent());
        boolean jpeg = file.toString().endsWith(".jpg");
        ImageIO.write(fill(w, h, argb, jpeg), jpeg ? "jpg" : "png", file.toFile());
    }

    /** Magenta 64x36 for 1000 ms, then a cyan 32x36 patch at x 32 for 200 ms. */
    private static void gif(Path file) throws Exception {
        Files.createDirectories(file.getParent());
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file.toFile())) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            gifFrame(writer, fill(64, 36, MAGENTA, false), 0, 100);
            // Delays are in hundredths of a second: 100 and 20 give the 1000 and 200 ms the test
            // expects.
            gifFrame(writer, fill(32, 36, CYAN, false), 32, 20);
            writer.endWriteSequence();
        }
    }

    private static void gifFrame(ImageWriter writer, BufferedImage img, int left, int delayCs) throws Exception {
        IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
        String format = meta.getNativeMetadataFormatName();
        IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
        IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
        // disposalMethod none leaves the first frame under the patch, which is why the left half
        // stays magenta.
        for (String[] a : new String[][]{{"disposalMethod", "none"}, {"userInputFlag", "FALSE"},
                {"transparentColorFlag", "FALSE"}, {"delayTime", "" + delayCs}, {"transparentColorIndex", "0"}}) {
            gce.setAttribute(a[0], a[1]);
        }
        IIOMetadataNode desc = new IIOMetadataNode("ImageDescriptor");
        // imageLeftPosition 32 puts the 32 wide patch over the right half of the 64 wide canvas.
        for (String[] a : new String[][]{{"imageLeftPosition", "" + left}, {"imageTopPosition", "0"},
                {"imageWidth", "" + img.getWidth()}, {"imageHeight", "36"}, {"interlaceFlag", "FALSE"}}) {
            desc.setAttribute(a[0], a[1]);
        }
        root.appendChild(gce);
        root.appendChild(desc);
        // The two nodes are added to the default tree and written back before the frame is
        // written.
        meta.setFromTree(format, root);
        writer.writeToSequence(new IIOImage(img, null, meta), null);
    }
}
