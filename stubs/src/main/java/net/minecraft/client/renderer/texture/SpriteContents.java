/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** A sprite's size and pixels. */
public class SpriteContents {
    private final int width, height;
    private final NativeImage f_243904_;

    public SpriteContents(NativeImage image, int width, int height) {
        this.f_243904_ = image;
        this.width = width;
        this.height = height;
    }

    public int m_246492_() {
        return width;
    }

    public int m_245330_() {
        return height;
    }
}
