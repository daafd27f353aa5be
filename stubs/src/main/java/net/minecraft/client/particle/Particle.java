/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** A client particle: a small box that moves, ages and is removed. */
public abstract class Particle {
    protected final ClientLevel f_107208_;
    protected double f_107209_, f_107210_, f_107211_;
    protected double f_107212_, f_107213_, f_107214_;
    protected double f_107215_, f_107216_, f_107217_;
    protected boolean f_107218_;
    protected boolean f_107219_ = true;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1, f_107228_ = 1, f_107229_ = 1, f_107230_ = 1;
    protected float f_107231_, f_107204_;
    protected float f_172258_ = 0.98f;
    private AABB box = new AABB(0, 0, 0, 0, 0, 0);
    private float width = 0.6f, height = 1.8f;
    private boolean removed;

    protected Particle(ClientLevel level, double x, double y, double z) {
        f_107208_ = level;
        m_107250_(0.2f, 0.2f);
        m_107264_(x, y, z);
        f_107209_ = x;
        f_107210_ = y;
        f_107211_ = z;
        f_107225_ = (int) (4.0f / (f_107223_.m_188501_() * 0.9f + 0.1f));
    }

    public void m_5989_() {
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }
        // Unlike Minecraft, which multiplies a grounded particle's horizontal speed by 0.7 after
        // the move, this stub applies no ground slowdown.
        f_107216_ -= 0.04 * f_107226_;
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    public abstract void m_5744_(VertexConsumer buffer, Camera camera, float partialTick);

    public abstract ParticleRenderType m_7556_();

    public void m_107274_() {
        removed = true;
    }

    public boolean m_107276_() {
        return !removed;
    }

    public void m_107253_(float r, float g, float b) {
        f_107227_ = r;
        f_107228_ = g;
        f_107229_ = b;
    }

    protected void m_107250_(float width, float height) {
        this.width = width;
        this.height = height;
        m_107264_(f_107212_, f_107213_, f_107214_);
    }

    public void m_107264_(double x, double y, double z) {
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
        box = new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public AABB m_107277_() {
        return box;
    }

    public void m_107259_(AABB box) {
        this.box = box;
    }

    protected void m_107275_() {
        f_107212_ = (box.f_82288_ + box.f_82291_) / 2;
        f_107213_ = box.f_82289_;
        f_107214_ = (box.f_82290_ + box.f_82293_) / 2;
    }

    /**
     * Unlike Minecraft, this stub keeps the x or z speed when a collision cuts that part of the
     * move; the game sets it to zero.
     */
    public void m_6257_(double dx, double dy, double dz) {
        double wantY = dy;
        if (f_107219_) {
            Vec3 allowed = Entity.m_198894_(null, new Vec3(dx, dy, dz), box, f_107208_, List.of());
            dx = allowed.f_82479_;
            dy = allowed.f_82480_;
            dz = allowed.f_82481_;
        }
        m_107259_(box.m_82386_(dx, dy, dz));
        m_107275_();
        f_107218_ = wantY != dy && wantY < 0;
    }

    /**
     * This is a fixed light, unlike Minecraft, which reads the level's light at the particle's
     * block.
     */
    protected int m_6355_(float partialTick) {
        return LightTexture.f_173040_;
    }

    /** Where the particle is (stand-in helper). */
    public Vec3 position() {
        return new Vec3(f_107212_, f_107213_, f_107214_);
    }
}
