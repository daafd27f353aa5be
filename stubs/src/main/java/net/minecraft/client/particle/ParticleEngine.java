/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client.particle;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Holds particles: new ones wait for the next tick, each tick ticks them and drops the dead. */
public class ParticleEngine {
    private final List<Particle> live = new ArrayList<>();
    private final Queue<Particle> toAdd = new ArrayDeque<>();

    public void m_107344_(Particle particle) {
        toAdd.add(particle);
    }

    public void m_107388_() {
        for (Particle p : new ArrayList<>(live)) {
            p.m_5989_();
        }
        live.removeIf(p -> !p.m_107276_());
        while (!toAdd.isEmpty()) {
            live.add(toAdd.poll());
        }
    }

    /** Block-break particles; the stand-in makes none. */
    public void m_107355_(BlockPos pos, BlockState state) {
    }

    /** Every particle held and alive, ticked or waiting (stand-in helper). */
    public List<Particle> particles() {
        return Stream.concat(live.stream(), toAdd.stream()).filter(Particle::m_107276_).toList();
    }
}
