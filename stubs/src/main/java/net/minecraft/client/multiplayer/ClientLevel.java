/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The client's level: an empty world from minY, height blocks tall, that a caller fills. */
public class ClientLevel extends Level {
    public ClientLevel(int minY, int height) {
        super(minY, height);
    }
}
