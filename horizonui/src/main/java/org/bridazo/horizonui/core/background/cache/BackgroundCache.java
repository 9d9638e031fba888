/*
 * Keeps a synchronized registry of thumbnail textures keyed by identifier. Entries are added as
 * thumbnails are registered, and clear empties the registry in one pass that releases and closes
 * every texture. putThumbnail and isThumbnailLoaded may be called from any thread, while clear
 * always does its texture work on the render thread.
 */
package org.bridazo.horizonui.core.background.cache;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

import org.bridazo.horizonui.utils.McCompat;

/**
 * Tracks the thumbnail textures the config screen registers, so they can all be released
 * together when the screen closes.
 */
public final class BackgroundCache {

    /**
     * Guarded by the class lock. LinkedHashMap keeps insertion order, so clear releases textures
     * in the order they were added.
     */
    private static final Map<Identifier, DynamicTexture> THUMBNAILS = new LinkedHashMap<>();

    private BackgroundCache() {}

    /**
     * Records a thumbnail already registered in the texture manager under key. A texture tracked
     * earlier under the same key is dropped from tracking; the texture manager closes it when the
     * key is registered again.
     */
    public static synchronized void putThumbnail(Identifier key, DynamicTexture texture) {
        THUMBNAILS.put(key, texture);
    }

    public static synchronized boolean isThumbnailLoaded(Identifier key) {
        // A null key counts as not loaded instead of being looked up.
        return key != null && THUMBNAILS.containsKey(key);
    }

    /**
     * Releases every tracked texture from the texture manager and closes it. Textures may only be
     * released on the render thread, so a call from elsewhere is handed there.
     */
    public static void clear() {
        if (!RenderSystem.isOnRenderThread()) {
            McCompat.runOnRenderThread(BackgroundCache::clear);
            return;
        }
        Map<Identifier, DynamicTexture> released;
        synchronized (BackgroundCache.class) {
            // The map is copied and emptied under the lock, and the textures are released outside
            // it. This way the texture work never holds the lock, and a thumbnail added during the
            // release is kept for the next clear.
            released = new LinkedHashMap<>(THUMBNAILS);
            THUMBNAILS.clear();
        }
        for (Map.Entry<Identifier, DynamicTexture> e : released.entrySet()) {
            Minecraft.getInstance().getTextureManager().release(e.getKey());
            e.getValue().close();
        }
    }
}
