/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

public class CaveVinesBlock extends Block implements CaveVines {
    public CaveVinesBlock() {
        super(Shapes.m_83048_(0.0625, 0, 0.0625, 0.9375, 1, 0.9375), Shapes.m_83040_(), false, f_152949_);
    }
}
