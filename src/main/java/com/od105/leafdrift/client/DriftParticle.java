/*
 * This is the shared base for the mod's flat textured particles. A static table counts the live
 * particles of each kind: the constructor adds one, and m_107274_ takes one off at most once. The
 * render callback skips particles well behind the camera. Otherwise it stores the vertex buffer in
 * a field and hands control to the subclass's paint. Paint then calls quad, which writes four lit,
 * coloured corners into that stored buffer. The counts are static and shared by every instance,
 * and resetCounts zeroes them.
 */
package com.od105.leafdrift.client;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.od105.leafdrift.LeafDrift;

import java.util.Arrays;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Base of the mod's flat textured quad particles: keeps a live count per
 * kind, skips particles behind the camera and lets subclasses paint quads.
 */
abstract class DriftParticle extends TextureSheetParticle {

    /** Live particles per kind, maintained by the constructor and
     *  {@link #m_107274_()}. */
    enum Kind { LEAF, RIPPLE }

    /**
     * Indexed by Kind.ordinal(), so the array grows by itself when a kind is added to the enum.
     */
    private static final int[] COUNTS = new int[Kind.values().length];

    static int count(Kind kind) {
        return COUNTS[kind.ordinal()];
    }

    static void resetCounts() {
        Arrays.fill(COUNTS, 0);
    }

    /** A sprite of this mod from the particle atlas. */
    static TextureAtlasSprite sprite(String name) {
        TextureAtlas atlas = (TextureAtlas) Minecraft.m_91087_()
                .m_91097_()
                .m_118506_(TextureAtlas.f_118260_);
        return atlas.m_118316_(LeafDrift.id(name));
    }

    private final Kind kind;
    /**
     * Guards the decrement so that a second call to m_107274_ cannot push the count below the
     * number of live particles.
     */
    private boolean counted = true;

    DriftParticle(ClientLevel level, double x, double y, double z, Kind kind) {
        super(level, x, y, z);
        this.kind = kind;
        COUNTS[kind.ordinal()]++;
        // Start at rest; subclasses set their own motion.
        f_107215_ = 0;
        f_107216_ = 0;
        f_107217_ = 0;
    }

    /** Fade in over the first fadeIn of the lifespan, out over the last fadeOut. */
    float fade(float fadeIn, float fadeOut) {
        // Lifespan fraction, then two ramps capped at 1, with the smaller one winning. Example: at
        // age 10 of 40, f = 0.25; with fadeIn 0.5 the in-ramp is 0.5, and with fadeOut 0.25 the
        // out-ramp is min(1, 0.75/0.25) = 1, so the result is 0.5. A non-positive fadeIn or
        // fadeOut turns that ramp off.
        float f = (float) f_107224_ / f_107225_;
        float a = fadeIn > 0 ? Math.min(1, f / fadeIn) : 1;
        float b = fadeOut > 0 ? Math.min(1, (1 - f) / fadeOut) : 1;
        return Math.max(0, Math.min(a, b));
    }

    @Override
    public void m_107274_() {
        if (counted) {
            COUNTS[kind.ordinal()]--;
            counted = false;
        }
        super.m_107274_();
    }

    /** False for particles more than 1.5 blocks behind the camera plane. */
    private boolean inFront(Camera camera) {
        var cam = camera.m_90583_();
        var look = camera.m_253058_();
        // Dot product of the camera-to-particle offset with the look vector, which is the signed
        // distance along the view. Example: looking along +z at a particle 2 blocks behind gives
        // -2, which fails the -1.5 test.
        return (f_107212_ - cam.f_82479_) * look.x() + (f_107213_ - cam.f_82480_) * look.y()
                + (f_107214_ - cam.f_82481_) * look.z() > -1.5;
    }

    /** The subclass's drawing, done against the target stored by
     *  {@link #m_5744_}. */
    protected abstract void paint(Camera camera, float partialTick);

    /**
     * Valid only while m_5744_ is running. quad reads it, so quad must be called from inside
     * paint.
     */
    private VertexConsumer target;

    /** Capture the target, then let the subclass paint its quads. */
    @Override
    public void m_5744_(VertexConsumer buffer,
            Camera camera, float partialTick) {
        if (!inFront(camera)) {
            return;
        }
        // Must be set before paint, because quad draws into whatever buffer this field holds.
        target = buffer;
        paint(camera, partialTick);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /** Emit a quad at the given position, rotated by q, in the particle's colour. */
    protected void quad(Quaternionf q, float px, float py, float pz, float partialTick) {
        // The corners run (1,-1), (1,1), (-1,1), (-1,-1) and are paired with the sprite's u/v
        // edges so that the texture is not mirrored.
        float size = m_5902_(partialTick);
        int light = m_6355_(partialTick);
        float u0 = m_5970_(), u1 = m_5952_(), v0 = m_5951_(), v1 = m_5950_();
        corner(target, q, px, py, pz, 1, -1, size, u1, v1, light);
        corner(target, q, px, py, pz, 1, 1, size, u1, v0, light);
        corner(target, q, px, py, pz, -1, 1, size, u0, v0, light);
        corner(target, q, px, py, pz, -1, -1, size, u0, v1, light);
    }

    // Scratch vector reused for every corner.
    private static final Vector3f CORNER = new Vector3f();

    private void corner(VertexConsumer buffer,
            Quaternionf q, float px, float py, float pz,
            float dx, float dy, float size, float u, float v, int light) {
        // The unit corner is rotated first, then scaled by size, then moved to the position, so
        // rotation always happens about the quad's centre.
        Vector3f p = CORNER.set(dx, dy, 0).rotate(q).mul(size).add(px, py, pz);
        buffer.m_5483_(p.x(), p.y(), p.z())
                .m_7421_(u, v).m_85950_(f_107227_, f_107228_, f_107229_, f_107230_)
                .m_85969_(light).m_5752_();
    }
}
