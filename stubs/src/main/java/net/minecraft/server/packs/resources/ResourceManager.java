// Stand-in for Minecraft's resource manager over the enabled packs: a later pack overrides an
// earlier one for the same identifier.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

public class ResourceManager {
    private final PackRepository repository;

    public ResourceManager(PackRepository repository) {
        this.repository = repository;
    }

    /** Every resource under assets/<namespace>/<path>/ whose identifier passes the filter. */
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        for (Pack pack : repository.getAvailablePacks()) {
            try (PackResources resources = pack.open()) {
                resources.listResources(path, (id, stream) -> {
                    if (filter.test(id)) found.put(id, new Resource(pack.getId(), stream));
                });
            }
        }
        return found;
    }

    public Optional<Resource> getResource(Identifier id) {
        String path = id.getPath();
        int slash = path.lastIndexOf('/');
        // Found by listing the identifier's folder in every pack, with later packs overwriting
        // earlier ones; Minecraft instead asks each pack for the file directly, newest first.
        return Optional.ofNullable(listResources(slash < 0 ? "" : path.substring(0, slash), id::equals).get(id));
    }
}
