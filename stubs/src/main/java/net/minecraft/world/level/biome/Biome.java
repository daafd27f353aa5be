/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

/** A biome reduced to its temperature. */
public class Biome {
    private final float temperature;

    public Biome(float temperature) {
        this.temperature = temperature;
    }

    public boolean m_198904_(BlockPos pos) {
        return temperature < 0.15f;
    }
}
