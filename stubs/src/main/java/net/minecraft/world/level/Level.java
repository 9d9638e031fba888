// Stand-in for Minecraft's level (world): only its dimension.
package net.minecraft.world.level;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Level {
    /**
     * Keys here carry no registry; Minecraft creates them under Registries.DIMENSION.
     */
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Identifier.fromNamespaceAndPath("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Identifier.fromNamespaceAndPath("minecraft", "the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Identifier.fromNamespaceAndPath("minecraft", "the_end"));

    private final ResourceKey<Level> dimension;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }
}
