/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client.color.block;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Fixed tints per block; -1 for a block without one. */
public class BlockColors {
    private final Map<Block, Integer> tints = new IdentityHashMap<>();

    /** Gives blocks a tint (stand-in helper). */
    public void register(int rgb, Block... blocks) {
        for (Block block : blocks) {
            tints.put(block, rgb);
        }
    }

    public int m_92577_(BlockState state, BlockGetter level, BlockPos pos, int tintIndex) {
        return tints.getOrDefault(state.m_60734_(), -1);
    }
}
