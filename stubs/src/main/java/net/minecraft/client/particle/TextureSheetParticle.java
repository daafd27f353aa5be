/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A square particle showing one sprite. */
public abstract class TextureSheetParticle extends Particle {
    protected TextureAtlasSprite f_108321_;
    protected float f_107663_ = 0.1f * (f_107223_.m_188501_() * 0.5f + 0.5f) * 2.0f;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected void m_108337_(TextureAtlasSprite sprite) {
        f_108321_ = sprite;
    }

    public float m_5902_(float partialTick) {
        return f_107663_;
    }

    protected float m_5970_() {
        return f_108321_.m_118409_();
    }

    protected float m_5952_() {
        return f_108321_.m_118410_();
    }

    protected float m_5951_() {
        return f_108321_.m_118411_();
    }

    protected float m_5950_() {
        return f_108321_.m_118412_();
    }
}
