// Stand-in for Minecraft's item type; its text is its registry name, e.g. "diamond_pickaxe".
package net.minecraft.world.item;

public record Item(String name) {
    @Override
    public String toString() {
        return name;
    }
}
