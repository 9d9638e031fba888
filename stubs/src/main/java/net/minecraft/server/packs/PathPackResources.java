// Stand-in for Minecraft's folder pack: a pack read from one or more root folders (the mod's and
// the game's classpath roots form the built-in pack; a folder under resourcepacks/ forms another).
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private static PathPackResources classpath;
    private final String id;
    private final List<Path> roots;

    public PathPackResources(String id, List<Path> roots) {
        this.id = id;
        this.roots = roots;
    }

    /** The built-in pack: every classpath root that holds an assets/ folder, found once. */
    public static synchronized PathPackResources classpath() {
        if (classpath != null) return classpath;
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> urls = PathPackResources.class.getClassLoader().getResources("assets");
            while (urls.hasMoreElements()) {
                URI uri = urls.nextElement().toURI();
                if (uri.getScheme().equals("jar")) {
                    Path jar = Path.of(URI.create(uri.getSchemeSpecificPart().split("!")[0]));
                    roots.add(FileSystems.newFileSystem(jar).getPath("/"));
                } else {
                    roots.add(Path.of(uri).getParent());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the classpath assets", e);
        }
        return classpath = new PathPackResources("vanilla", roots);
    }

    @Override
    public String packId() {
        return id;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... path) {
        for (Path root : roots) {
            Path file = root.resolve(String.join("/", path));
            if (Files.isRegularFile(file)) return () -> Files.newInputStream(file);
        }
        return null;
    }

    @Override
    public void listResources(String path, BiConsumer<Identifier, IoSupplier<InputStream>> output) {
        for (Path root : roots) {
            Path assets = root.resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (Stream<Path> namespaces = Files.list(assets)) {
                for (Path ns : namespaces.toList()) {
                    Path base = ns.resolve(path);
                    if (!Files.isDirectory(base)) continue;
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                            String rel = ns.relativize(file).toString().replace('\\', '/');
                            String name = ns.getFileName().toString().replace("/", "");
                            // Every regular file is passed on, unlike Minecraft's, which skips
                            // files whose path is not a valid identifier.
                            output.accept(Identifier.fromNamespaceAndPath(name, rel), () -> Files.newInputStream(file));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @Override
    public void close() {
    }
}
