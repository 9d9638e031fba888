// Stand-in for Minecraft's version constants.
package net.minecraft;

public final class SharedConstants {
    private SharedConstants() {}

    public static WorldVersion getCurrentVersion() {
        // Fixed name, unlike the game's detected version.
        return new WorldVersion("26.1");
    }

    public record WorldVersion(String name) {
    }
}
