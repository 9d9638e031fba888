// Stand-in for NeoForge's list of loaded mods (their ids), filled by the game stand-in.
package net.neoforged.fml;

import java.util.List;

public class ModList {
    private static ModList instance = new ModList(List.of());
    private final List<String> mods;

    public ModList(List<String> mods) {
        this.mods = List.copyOf(mods);
    }

    public static ModList get() {
        return instance;
    }

    public static void set(ModList list) {
        instance = list;
    }

    /**
     * Mod ids here; NeoForge's getMods gives mod info objects.
     */
    public List<String> getMods() {
        return mods;
    }

    public boolean isLoaded(String modId) {
        return mods.contains(modId);
    }
}
