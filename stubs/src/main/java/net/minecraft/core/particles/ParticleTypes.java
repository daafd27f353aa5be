/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions f_123762_ = new ParticleOptions() {};
    public static final ParticleOptions f_175834_ = new ParticleOptions() {};

    private ParticleTypes() {}
}
