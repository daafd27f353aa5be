/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

/** A fluid in a block: its kind, its amount (1 to 8) and whether it falls. */
public class FluidState {
    public static final FluidState EMPTY = new FluidState(null, 0, false);

    private final Fluid fluid;
    private final int amount;
    private final boolean falling;

    public FluidState(Fluid fluid, int amount, boolean falling) {
        this.fluid = fluid;
        this.amount = amount;
        this.falling = falling;
    }

    public boolean m_76178_() {
        return fluid == null;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid != null && fluid.tag.equals(tag);
    }

    public boolean m_61138_(Property<?> property) {
        return fluid != null && property == FlowingFluid.f_75947_;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!m_61138_(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.m_61708_());
        }
        return (T) Boolean.valueOf(falling);
    }

    private float ownHeight() {
        return amount / 9f;
    }

    /** Full when the same fluid lies above, else its amount in ninths. */
    public float m_76155_(BlockGetter level, BlockPos pos) {
        FluidState above = level.m_6425_(pos.m_7494_());
        return !m_76178_() && above.fluid == fluid ? 1f : ownHeight();
    }

    /** Towards lower neighbours of the same fluid and open sides, and down when falling. */
    public Vec3 m_76179_(BlockGetter level, BlockPos pos) {
        if (m_76178_()) {
            return Vec3.f_82478_;
        }
        double x = 0, z = 0;
        for (Direction d : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            BlockPos side = new BlockPos(pos.m_123341_() + d.m_122429_(), pos.m_123342_(), pos.m_123343_() + d.m_122431_());
            FluidState next = level.m_6425_(side);
            double drop = next.fluid == fluid ? ownHeight() - next.ownHeight()
                    : next.m_76178_() && level.m_8055_(side).m_60812_(level, side).m_83281_() ? ownHeight() : 0;
            x += d.m_122429_() * drop;
            z += d.m_122431_() * drop;
        }
        double y = falling ? -6 : 0;
        double length = Math.sqrt(x * x + y * y + z * z);
        return length < 1.0e-4 ? Vec3.f_82478_ : new Vec3(x / length, y / length, z / length);
    }
}
