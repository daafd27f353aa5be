/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.phys;

import net.minecraft.core.Direction;

public class BlockHitResult {
    private final Vec3 location;
    private final Direction direction;

    public BlockHitResult(Vec3 location, Direction direction) {
        this.location = location;
        this.direction = direction;
    }

    public Vec3 m_82450_() {
        return location;
    }

    public Direction m_82434_() {
        return direction;
    }
}
