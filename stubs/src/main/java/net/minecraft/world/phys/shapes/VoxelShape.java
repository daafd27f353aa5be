/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A block's shape as boxes in block-local coordinates. */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    /** The boxes moved to a block position (stand-in helper for collision). */
    public List<AABB> boxesAt(BlockPos pos) {
        return boxes.stream().map(b -> b.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())).toList();
    }

    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    public double m_83297_(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) {
            max = Math.max(max, axis == Direction.Axis.X ? b.f_82291_ : axis == Direction.Axis.Y ? b.f_82292_ : b.f_82293_);
        }
        return max;
    }

    /** The first face that the segment from..to enters, or null. */
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - o[0], to.f_82480_ - o[1], to.f_82481_ - o[2]};
        Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
        double best = Double.POSITIVE_INFINITY;
        Direction bestFace = null;
        for (AABB b : boxesAt(pos)) {
            double[] min = {b.f_82288_, b.f_82289_, b.f_82290_};
            double[] max = {b.f_82291_, b.f_82292_, b.f_82293_};
            double enter = 0, exit = 1;
            Direction face = null;
            boolean miss = false;
            for (int a = 0; a < 3 && !miss; a++) {
                if (d[a] == 0) {
                    miss = o[a] < min[a] || o[a] > max[a];
                    continue;
                }
                double t0 = (min[a] - o[a]) / d[a], t1 = (max[a] - o[a]) / d[a];
                Direction f = d[a] > 0 ? faces[a][0] : faces[a][1];
                if (t0 > t1) {
                    double t = t0;
                    t0 = t1;
                    t1 = t;
                }
                if (t0 > enter) {
                    enter = t0;
                    face = f;
                }
                exit = Math.min(exit, t1);
                miss = enter > exit;
            }
            // A segment that starts inside a box gets no hit from that box here, since face stays
            // null, whereas Minecraft's clip reports a hit at the start point.
            if (!miss && face != null && enter < best) {
                best = enter;
                bestFace = face;
            }
        }
        return bestFace == null ? null
                : new BlockHitResult(new Vec3(o[0] + d[0] * best, o[1] + d[1] * best, o[2] + d[2] * best), bestFace);
    }
}
