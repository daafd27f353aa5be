/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

/** A sprite's name, size and pixels. */
public class SpriteContents {
    private final ResourceLocation name;
    private final int width, height;
    private final NativeImage f_244575_;

    public SpriteContents(ResourceLocation name, NativeImage image, int width, int height) {
        this.name = name;
        this.f_244575_ = image;
        this.width = width;
        this.height = height;
    }

    public ResourceLocation name() {
        return name;
    }

    public int m_246492_() {
        return width;
    }

    public int m_245330_() {
        return height;
    }
}
