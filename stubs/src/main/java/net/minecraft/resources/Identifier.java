// Stand-in for Minecraft's resource identifier: a namespace and a path, "namespace:path".
package net.minecraft.resources;

public record Identifier(String namespace, String path) implements Comparable<Identifier> {

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        // No character check here; Minecraft's throws on an invalid namespace or path.
        return new Identifier(namespace, path);
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int compareTo(Identifier other) {
        return toString().compareTo(other.toString());
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
