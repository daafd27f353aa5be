/*
 * Forge's entry class: Forge makes one when it loads the mod. On the client it sets the mod up
 * with Forge's config folder; on a dedicated server the mod does nothing.
 */
package com.od105.leafdrift;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod(LeafDrift.MOD_ID)
public final class LeafDriftMod {
    public LeafDriftMod() {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            LeafDrift.init(FMLPaths.CONFIGDIR.get());
        }
    }
}
