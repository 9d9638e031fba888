// Stand-in for Minecraft's texture manager: registered textures by identifier; a texture that
// was never registered is read from the resources (a PNG) on first use.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();
    private final ResourceManager resourceManager;

    public TextureManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public void release(Identifier id) {
        // Drops the entry without closing the texture, unlike Minecraft's, which also closes it,
        // so the caller must close it.
        textures.remove(id);
    }

    public AbstractTexture getTexture(Identifier id) {
        AbstractTexture texture = textures.get(id);
        if (texture == null) {
            texture = new DynamicTexture(id::toString, load(id));
            textures.put(id, texture);
        }
        return texture;
    }

    private NativeImage load(Identifier id) {
        Optional<Resource> resource = resourceManager.getResource(id);
        if (resource.isPresent()) {
            try (InputStream in = resource.get().open()) {
                return NativeImage.read(in);
            } catch (Exception e) {
                System.err.println("Failed to load texture " + id + ": " + e);
            }
        }
        // The missing texture: magenta and black squares.
        NativeImage missing = new NativeImage(16, 16, false);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) missing.setPixel(x, y, ((x < 8) == (y < 8)) ? 0xFFF800F8 : 0xFF000000);
        }
        return missing;
    }
}
