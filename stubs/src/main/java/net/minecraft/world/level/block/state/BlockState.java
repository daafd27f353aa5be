/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One state of a block; a block hands out one instance per set of property values. */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return block.m_204297_().m_203656_(tag);
    }

    public boolean m_60795_() {
        return block.air();
    }

    public boolean m_247087_() {
        return block.replaceable();
    }

    public FluidState m_60819_() {
        return block.fluid(this);
    }

    /**
     * Level and pos are ignored here, whereas Minecraft passes them on to the block.
     */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.collision();
    }

    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
        return block.shape();
    }

    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        return block.collision() == Shapes.m_83144_();
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot get property " + property.m_61708_() + " of " + block);
        }
        return (T) values.get(property);
    }

    /**
     * The property must exist, but the value is not checked, unlike Minecraft, which throws for a
     * value the property does not allow.
     */
    public <T extends Comparable<T>> BlockState m_61124_(Property<T> property, T value) {
        m_61143_(property);
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return block.state(changed);
    }
}
