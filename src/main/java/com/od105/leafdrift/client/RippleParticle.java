/*
 * Draws a short-lived ring that steps through four sprite frames and fades out. The constructor
 * sets the tick limit, the size, and the peak opacity from the strength. Each tick picks the frame
 * from the elapsed fraction and lowers the opacity along a falling curve. paint() lays the quad
 * flat and flips it when the camera is behind it.
 */
package com.od105.leafdrift.client;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Water-impact ring: a flat horizontal sheet stepped through four frames
 *  while it fades, flipped so its front faces the camera. */
class RippleParticle extends DriftParticle {
    private static final int FRAMES = 4;

    private final float peak;

    RippleParticle(ClientLevel level, double x, double y, double z, float strength, float size) {
        super(level, x, y, z, DriftParticle.Kind.RIPPLE);
        m_108337_(sprite("ripple_0"));
        // The limit is 16 to 21 ticks; the tick counter is compared against it in the tick method.
        this.f_107225_ = 16 + this.f_107223_.m_188503_(6);
        this.f_107663_ = size;
        // Strength scales the starting opacity, e.g. strength 1 gives 0.65.
        this.peak = 0.65f * strength;
        m_107253_(1f, 1f, 1f);
        this.f_107230_ = peak;
        this.f_107226_ = 0f;
        this.f_172258_ = 1f;
        this.f_107219_ = false;
    }

    @Override
    public void m_5989_() {
        // The previous position is set to the current one each tick, so the interpolation in
        // paint() always works from a matching pair.
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        if (this.f_107224_++ >= this.f_107225_) {
            m_107274_();
            return;
        }
        float t = (float) this.f_107224_ / this.f_107225_;
        // The frame is t*4 capped at 3, e.g. t=0.6 gives frame 2; t reaches 1 on the last tick,
        // and the cap keeps the index at 3.
        m_108337_(sprite("ripple_" + Math.min(3, (int) (t * FRAMES))));
        // Opacity falls with t squared, slowly at first: half of peak at t of about 0.71, zero at
        // t=1.
        this.f_107230_ = peak * (1f - t * t);
    }

    @Override
    protected void paint(Camera camera, float partialTick) {
        Vec3 cam = camera.m_90583_();
        float px = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cam.f_82479_);
        float py = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cam.f_82480_);
        float pz = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cam.f_82481_);
        // A -90° turn about X points the quad's +Z front straight up, which makes the sheet
        // horizontal.
        Quaternionf q = new Quaternionf().rotateX(-Mth.f_144831_);
        /* Flip the sheet when the camera sees its back, e.g. from below. */
        Vector3f normal = q.transform(new Vector3f(0, 0, 1));
        // Negating the camera-relative position gives the direction from the ripple to the camera.
        // A negative dot means the camera sees the back, and a half turn about the local Y axis
        // points the front down.
        if (normal.dot(-px, -py, -pz) < 0) {
            q.rotateY(Mth.f_144830_);
        }
        quad(q, px, py, pz, partialTick);
    }
}
