/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;

/** Water or lava: level 0 is a source, 1 to 7 flow thinner, 8 and up fall. */
public class LiquidBlock extends Block {
    public static final IntegerProperty f_54688_ = IntegerProperty.m_61631_("level", 0, 15);

    private final Fluid fluid;

    public LiquidBlock(Fluid fluid) {
        super(Shapes.m_83040_(), Shapes.m_83040_(), true, f_54688_);
        this.fluid = fluid;
    }

    @Override
    public FluidState fluid(BlockState state) {
        int level = state.m_61143_(f_54688_);
        return new FluidState(fluid, level >= 8 ? 8 : 8 - level, level >= 8);
    }
}
