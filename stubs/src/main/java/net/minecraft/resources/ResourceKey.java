// Stand-in for Minecraft's typed registry key, such as a dimension's key.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {

    public static <T> ResourceKey<T> create(Identifier identifier) {
        return new ResourceKey<>(identifier);
    }
}
