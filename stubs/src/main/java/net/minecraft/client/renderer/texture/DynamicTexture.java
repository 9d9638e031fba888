// Stand-in for Minecraft's dynamic texture, made from an image the caller decoded.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;

    public DynamicTexture(Supplier<String> label, NativeImage image) {
        this.label = label;
        this.pixels = image;
    }

    /** The real one copies the pixels to the GPU; here they are only checked to be there. */
    public void upload() {
        if (pixels == null) throw new IllegalStateException("Uploading a closed texture: " + label.get());
    }
}
