/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** 16 by 16 by 16 block states, with a palette of every state ever stored in it. */
public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    private final List<BlockState> palette = new ArrayList<>();
    private int nonAir;

    public LevelChunkSection() {
        Arrays.fill(states, Blocks.f_50016_.m_49966_());
        palette.add(states[0]);
    }

    public BlockState m_62982_(int x, int y, int z) {
        return states[(y << 8) | (z << 4) | x];
    }

    public BlockState m_62986_(int x, int y, int z, BlockState state) {
        int i = (y << 8) | (z << 4) | x;
        BlockState old = states[i];
        states[i] = state;
        nonAir += (state.m_60795_() ? 0 : 1) - (old.m_60795_() ? 0 : 1);
        if (!palette.contains(state)) {
            palette.add(state);
        }
        return old;
    }

    public boolean m_188008_() {
        return nonAir == 0;
    }

    public boolean m_63002_(Predicate<BlockState> test) {
        return palette.stream().anyMatch(test);
    }
}
