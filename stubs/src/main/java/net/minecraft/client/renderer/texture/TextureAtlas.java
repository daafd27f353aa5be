/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

/** An atlas (f_118260_ names the particle atlas); nothing is stitched here, so every name gives the blank missing sprite. */
public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation f_118260_ = new ResourceLocation("textures/atlas/particles.png");

    private final TextureAtlasSprite missing =
            new TextureAtlasSprite(new SpriteContents(new NativeImage(16, 16, true), 16, 16), 0, 1, 0, 1);

    public TextureAtlas(ResourceLocation location) {
    }

    public TextureAtlasSprite m_118316_(ResourceLocation name) {
        return missing;
    }
}
