// Stand-in for Forge's loading environment: the physical side, the client unless set.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Mutable, with a CLIENT default here; Forge's field is final and set by the loader.
     */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
