/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package com.mojang.blaze3d.platform;

/** An image held as ABGR pixels. */
public class NativeImage {
    private final int width;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.pixels = new int[width * height];
    }

    public int m_84985_(int x, int y) {
        return pixels[y * width + x];
    }
}
