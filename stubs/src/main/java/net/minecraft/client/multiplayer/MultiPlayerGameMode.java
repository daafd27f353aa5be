/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** The player's block breaking; the stand-in only says it goes on. */
public class MultiPlayerGameMode {
    /** Called each tick while the player keeps hitting a block. */
    public boolean m_105283_(BlockPos pos, Direction face) {
        return true;
    }
}
