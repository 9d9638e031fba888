// Stand-in for Minecraft's pack contents: the files of one resource pack.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {

    String packId();

    /** A file at the pack's root, such as pack.mcmeta; null when the pack has none. */
    IoSupplier<InputStream> getRootResource(String... path);

    /** Every file under assets/<namespace>/<path>/, in any namespace. */
    void listResources(String path, BiConsumer<Identifier, IoSupplier<InputStream>> output);

    @Override
    void close();
}
