// Stand-in for Minecraft's GPU texture: here the pixels stay in memory for the stand-in renderer.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public abstract class AbstractTexture implements AutoCloseable {
    protected NativeImage pixels;

    /** The pixels the stand-in renderer draws; null once closed. */
    public NativeImage getPixels() {
        return pixels;
    }

    @Override
    public void close() {
        // Frees the kept pixels, where Minecraft's releases the GPU texture.
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
