/*
 * Makes and draws thumbnails for background sources. load turns a source identifier into a texture
 * key and reuses the texture if BackgroundCache already tracks that key. Otherwise it reads the
 * resource, takes a GIF's first frame or decodes the image, shrinks it, uploads it, and registers
 * it with both the texture manager and BackgroundCache. draw checks the cache every time, so after
 * BackgroundCache.clear the thumbnails show as placeholder boxes until they are loaded again.
 * Sources that fail are remembered for the life of the process.
 */
package org.bridazo.horizonui.core.config.screen;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.background.cache.BackgroundCache;
import org.bridazo.horizonui.core.background.gif.GifDecoder;
import org.bridazo.horizonui.utils.GfxBlit;
import org.bridazo.horizonui.utils.ImageUtils;
import org.bridazo.horizonui.utils.McCompat;

/**
 * Small thumbnail textures for the background list, decoded from a background's first image and
 * tracked in BackgroundCache.
 */
public final class ConfigThumb {

    /**
     * The longer side of a thumbnail: twice the list's 48 px box, so a cover crop stays sharp at
     * GUI scale 2.
     */
    private static final int THUMB_PX = 96;
    private static final int PLACEHOLDER = 0xFF26262B;

    // Sources that failed once are not decoded again on every frame.
    private static final Set<Identifier> FAILED = new HashSet<>();

    private ConfigThumb() {}

    /**
     * Decodes the source (a GIF gives its first frame), downscales it and registers it as a
     * texture under a key of its own. Returns the key, or null when the source cannot be read.
     */
    public static Identifier load(Identifier source) {
        // A remembered failure returns null at once, so a bad source is tried and logged only
        // once.
        if (source == null || FAILED.contains(source)) return null;
        Identifier key = keyFor(source);
        // The cache, not the texture manager, decides whether a thumbnail already exists.
        if (BackgroundCache.isThumbnailLoaded(key)) return key;

        try {
            Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(source);
            if (res.isEmpty()) throw new IllegalStateException("resource not found");
            NativeImage img;
            try (InputStream s = res.get().open()) {
                // The stream is closed as soon as decoding ends, before any texture is created.
                img = ImageUtils.isGif(source.getPath())
                        ? GifDecoder.decodeFirstFrame(s)
                        : ImageUtils.loadNativeImage(s, source.getPath());
            }
            if (img == null) throw new IllegalStateException("no image decoded");

            img = ImageUtils.downscale(img, THUMB_PX);
            DynamicTexture tex = McCompat.createDynamicTexture(key::toString, img);
            tex.upload();
            // The texture is registered with the texture manager and then tracked, so
            // BackgroundCache.clear finds everything it has to release.
            Minecraft.getInstance().getTextureManager().register(key, tex);
            BackgroundCache.putThumbnail(key, tex);
            return key;
        } catch (Exception e) {
            // Any exception, including the two thrown above, marks the source as failed, and only
            // its message is logged.
            FAILED.add(source);
            Constants.LOG.error("Failed to load thumbnail " + source + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Covers the box with the thumbnail, cropped to it. A missing or released texture draws a
     * plain box instead.
     */
    public static void draw(GuiGraphicsExtractor g, Identifier tex, int x, int y, int w, int h) {
        if (!BackgroundCache.isThumbnailLoaded(tex)) {
            g.fill(x, y, x + w, y + h, PLACEHOLDER);
            return;
        }
        // The thumbnail's size is read off its texture's pixels.
        NativeImage img = ((DynamicTexture) Minecraft.getInstance().getTextureManager().getTexture(tex)).getPixels();
        g.enableScissor(x, y, x + w, y + h);
        // The scissor matches the box, so any part of the scaled thumbnail that falls outside it
        // is not drawn.
        GfxBlit.cover(g, tex, x, y, w, h, img.getWidth(), img.getHeight());
        g.disableScissor();
    }

    /**
     * One key per source, so loading the same source again replaces its earlier texture. Characters
     * an identifier path may not hold become underscores.
     */
    private static Identifier keyFor(Identifier source) {
        // For example, minecraft:textures/My Bg.PNG gives
        // horizonui:thumb/minecraft/textures/my_bg.png. The namespace becomes part of the path, so
        // equal paths in different namespaces get different keys.
        String path = (source.getNamespace() + "/" + source.getPath()).toLowerCase().replaceAll("[^a-z0-9/._-]", "_");
        return Identifier.fromNamespaceAndPath("horizonui", "thumb/" + path);
    }
}
