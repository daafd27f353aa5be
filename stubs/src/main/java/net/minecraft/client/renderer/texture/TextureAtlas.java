/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Sprites by name, laid out in one row; an unknown name gives the missing sprite. */
public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation f_118260_ = new ResourceLocation("textures/atlas/blocks.png");

    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();
    private final TextureAtlasSprite missing;
    private final Map<ResourceLocation, SpriteContents> stitched = new LinkedHashMap<>();

    public TextureAtlas(ResourceLocation location) {
        missing = new TextureAtlasSprite(new SpriteContents(new ResourceLocation("missingno"), new NativeImage(16, 16, true), 16, 16), 0, 1, 0, 1);
    }

    /** Adds a sprite and lays the row out again (stand-in helper for the stitcher). */
    public void stitch(SpriteContents contents) {
        stitched.put(contents.name(), contents);
        sprites.clear();
        float step = 1f / stitched.size(), u = 0;
        for (SpriteContents c : stitched.values()) {
            sprites.put(c.name(), new TextureAtlasSprite(c, u, u + step, 0, 1));
            u += step;
        }
    }

    public TextureAtlasSprite m_118316_(ResourceLocation name) {
        return sprites.getOrDefault(name, missing);
    }
}
