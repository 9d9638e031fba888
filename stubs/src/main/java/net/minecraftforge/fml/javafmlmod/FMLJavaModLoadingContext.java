// Stand-in for Forge's Java mod loading context handed to a mod's constructor: keeps the
// extension points it registers, as NeoForge's stand-in does.
package net.minecraftforge.fml.javafmlmod;

import net.neoforged.fml.ModLoadingContext;

public class FMLJavaModLoadingContext extends ModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }
}
