// Stand-in for Forge's list of loaded mods: the same as NeoForge's stand-in.
package net.minecraftforge.fml;

import java.util.List;

public class ModList extends net.neoforged.fml.ModList {
    private static ModList instance = new ModList(List.of());

    public ModList(List<String> mods) {
        super(mods);
    }

    public static ModList get() {
        return instance;
    }

    public static void set(ModList list) {
        instance = list;
    }
}
