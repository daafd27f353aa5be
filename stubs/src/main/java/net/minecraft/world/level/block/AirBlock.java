/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.block;

import net.minecraft.world.phys.shapes.Shapes;

public class AirBlock extends Block {
    public AirBlock() {
        super(Shapes.m_83040_(), Shapes.m_83040_(), true);
    }

    @Override
    public boolean air() {
        return true;
    }
}
