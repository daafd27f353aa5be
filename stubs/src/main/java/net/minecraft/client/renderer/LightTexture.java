/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client.renderer;

public class LightTexture {
    /** Full block and sky light, packed. */
    public static final int f_173040_ = 0x00F000F0;

    private LightTexture() {}
}
