/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

public class VineBlock extends Block {
    public VineBlock() {
        super(Shapes.m_83048_(0, 0, 0.9375, 1, 1, 1), Shapes.m_83040_(), true);
    }
}
