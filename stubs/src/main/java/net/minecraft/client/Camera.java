/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Where the view is and which way it looks. */
public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Vector3f look = new Vector3f(0, 0, 1);
    private final Quaternionf rotation = new Quaternionf();

    public Vec3 m_90583_() {
        return position;
    }

    public Vector3f m_253058_() {
        return look;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }

    protected void m_90584_(Vec3 position) {
        this.position = position;
    }

    /** Turns the view by yaw and pitch in degrees. */
    protected void m_90572_(float yRot, float xRot) {
        rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0);
        look.set(0, 0, 1).rotate(rotation);
    }

    /** Places the view (stand-in helper). */
    public void setup(Vec3 position, float yRot, float xRot) {
        m_90584_(position);
        m_90572_(yRot, xRot);
    }
}
