/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block type: its drawn and collision shapes, whether it can be replaced, its tags and properties. */
public class Block {
    private final Holder.Reference<Block> holder = new Holder.Reference<>(this, new HashSet<>());
    private final VoxelShape shape, collision;
    private final boolean replaceable;
    private final Property<?>[] properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();

    public Block(VoxelShape shape, VoxelShape collision, boolean replaceable, Property<?>... properties) {
        this.shape = shape;
        this.collision = collision;
        this.replaceable = replaceable;
        this.properties = properties;
    }

    public Holder.Reference<Block> m_204297_() {
        return holder;
    }

    public BlockState m_49966_() {
        Map<Property<?>, Comparable<?>> values = new HashMap<>();
        for (Property<?> p : properties) {
            values.put(p, p.fallback());
        }
        return state(values);
    }

    /** The one state with these values (stand-in helper). */
    public BlockState state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> new BlockState(this, v));
    }

    /** The property of this name, or null (stand-in helper). */
    public Property<?> property(String name) {
        for (Property<?> p : properties) {
            if (p.m_61708_().equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** Adds the block to tags (stand-in helper). */
    @SafeVarargs
    public final Block tagged(TagKey<Block>... tags) {
        holder.tags().addAll(java.util.List.of(tags));
        return this;
    }

    public boolean air() {
        return false;
    }

    public boolean replaceable() {
        return replaceable;
    }

    public VoxelShape shape() {
        return shape;
    }

    public VoxelShape collision() {
        return collision;
    }

    public FluidState fluid(BlockState state) {
        return FluidState.EMPTY;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}
