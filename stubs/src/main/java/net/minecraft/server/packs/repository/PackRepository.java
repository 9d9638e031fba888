// Stand-in for Minecraft's pack repository: the built-in pack, then every folder pack with a
// pack.mcmeta under <gameDir>/resourcepacks/ as "file/<folder>", all of them enabled. The folder
// is read again on each call, so packs added while the game runs are seen.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.packs.PathPackResources;

public class PackRepository {
    private final Path packDirectory;

    public PackRepository(Path packDirectory) {
        this.packDirectory = packDirectory;
    }

    /** Lowest priority first. */
    public List<Pack> getAvailablePacks() {
        List<Pack> packs = new ArrayList<>();
        packs.add(new Pack("vanilla", PathPackResources::classpath));
        if (Files.isDirectory(packDirectory)) {
            try (Stream<Path> dirs = Files.list(packDirectory)) {
                for (Path dir : dirs.sorted().toList()) {
                    if (!Files.isRegularFile(dir.resolve("pack.mcmeta"))) continue;
                    String id = "file/" + dir.getFileName();
                    packs.add(new Pack(id, () -> new PathPackResources(id, List.of(dir))));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return packs;
    }

    public Pack getPack(String id) {
        return getAvailablePacks().stream().filter(p -> p.getId().equals(id)).findFirst().orElse(null);
    }
}
