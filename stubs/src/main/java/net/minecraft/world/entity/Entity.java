/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Something in the world with a box, a position, last tick's position and a steady motion. */
public class Entity {
    private static int nextId;

    public double f_19854_, f_19855_, f_19856_;
    private double x, y, z;
    private Vec3 motion = Vec3.f_82478_;
    private final float width, height;
    private final int id = nextId++;

    public Entity(Level level, float width, float height) {
        this.width = width;
        this.height = height;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public int m_19879_() {
        return id;
    }

    public float m_20206_() {
        return height;
    }

    public boolean m_5833_() {
        return false;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public AABB m_20191_() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    /** Puts the entity at a spot, with last tick's position the same (stand-in helper). */
    public void place(double x, double y, double z) {
        this.x = f_19854_ = x;
        this.y = f_19855_ = y;
        this.z = f_19856_ = z;
    }

    /** Sets the motion per tick (stand-in helper). */
    public void setMotion(double dx, double dy, double dz) {
        motion = new Vec3(dx, dy, dz);
    }

    /** Remembers the position, then moves by the motion (stand-in helper). */
    public void tick() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        x += motion.f_82479_;
        y += motion.f_82480_;
        z += motion.f_82481_;
    }

    /** The part of a move that a box can make before the level's block collision shapes stop it. */
    public static Vec3 m_198894_(Entity entity, Vec3 move, AABB box, Level level, List<VoxelShape> extra) {
        List<AABB> solids = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int bx = Mth.m_14107_(Math.min(box.f_82288_, box.f_82288_ + move.f_82479_)) - 1;
                bx <= Mth.m_14107_(Math.max(box.f_82291_, box.f_82291_ + move.f_82479_)) + 1; bx++) {
            for (int by = Mth.m_14107_(Math.min(box.f_82289_, box.f_82289_ + move.f_82480_)) - 1;
                    by <= Mth.m_14107_(Math.max(box.f_82292_, box.f_82292_ + move.f_82480_)) + 1; by++) {
                for (int bz = Mth.m_14107_(Math.min(box.f_82290_, box.f_82290_ + move.f_82481_)) - 1;
                        bz <= Mth.m_14107_(Math.max(box.f_82293_, box.f_82293_ + move.f_82481_)) + 1; bz++) {
                    pos.m_122178_(bx, by, bz);
                    solids.addAll(level.m_8055_(pos).m_60812_(level, pos).boxesAt(pos));
                }
            }
        }
        double dy = collide(1, box, solids, move.f_82480_);
        box = box.m_82386_(0, dy, 0);
        boolean zFirst = Math.abs(move.f_82479_) < Math.abs(move.f_82481_);
        double dx = 0, dz = 0;
        if (zFirst) {
            dz = collide(2, box, solids, move.f_82481_);
            box = box.m_82386_(0, 0, dz);
        }
        dx = collide(0, box, solids, move.f_82479_);
        box = box.m_82386_(dx, 0, 0);
        if (!zFirst) {
            dz = collide(2, box, solids, move.f_82481_);
        }
        return new Vec3(dx, dy, dz);
    }

    private static double[] min(AABB b) {
        return new double[] {b.f_82288_, b.f_82289_, b.f_82290_};
    }

    private static double[] max(AABB b) {
        return new double[] {b.f_82291_, b.f_82292_, b.f_82293_};
    }

    /** How far the box can go along one axis before it meets a solid box. */
    private static double collide(int axis, AABB box, List<AABB> solids, double d) {
        final double eps = 1.0E-7;
        double[] lo = min(box), hi = max(box);
        for (AABB solid : solids) {
            if (Math.abs(d) < eps) {
                return 0;
            }
            double[] slo = min(solid), shi = max(solid);
            boolean overlaps = true;
            for (int a = 0; a < 3; a++) {
                if (a != axis && (shi[a] - eps <= lo[a] || slo[a] + eps >= hi[a])) {
                    overlaps = false;
                }
            }
            if (!overlaps) {
                continue;
            }
            if (d > 0 && slo[axis] >= hi[axis] - eps) {
                d = Math.min(d, slo[axis] - hi[axis]);
            } else if (d < 0 && shi[axis] <= lo[axis] + eps) {
                d = Math.max(d, shi[axis] - lo[axis]);
            }
        }
        return d;
    }
}
