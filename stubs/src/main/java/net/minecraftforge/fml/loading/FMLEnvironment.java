/* Stand-in of Forge 47 (Minecraft 1.20.1) for compiling and testing Leaf Drift only. */
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
