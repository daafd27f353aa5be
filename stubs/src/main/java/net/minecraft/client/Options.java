/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client;

public class Options {
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);

    public OptionInstance<ParticleStatus> m_231929_() {
        return particles;
    }
}
