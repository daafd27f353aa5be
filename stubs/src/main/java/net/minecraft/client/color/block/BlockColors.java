/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Block tints; the stand-in tints no block. */
public class BlockColors {
    public int m_92577_(BlockState state, BlockGetter level, BlockPos pos, int tintIndex) {
        return -1;
    }
}
