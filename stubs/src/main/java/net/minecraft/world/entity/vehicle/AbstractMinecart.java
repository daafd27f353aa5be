/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class AbstractMinecart extends Entity {
    public AbstractMinecart(Level level) {
        super(level, 0.98f, 0.7f);
    }
}
