/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client.renderer.block;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/** A block's particle sprite is the atlas sprite block/<its id path>. */
public class BlockModelShaper {
    private final TextureAtlas atlas;

    public BlockModelShaper(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    public TextureAtlasSprite m_110882_(BlockState state) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        return atlas.m_118316_(new ResourceLocation(id.m_135827_(), "block/" + id.m_135815_()));
    }
}
