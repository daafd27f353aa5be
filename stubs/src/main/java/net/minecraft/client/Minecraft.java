/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

/** The game client: the last one made is the instance. */
public class Minecraft {
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final Options f_91066_ = new Options();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    private final TextureManager textures = new TextureManager();
    private final BlockColors blockColors = new BlockColors();
    private final BlockRenderDispatcher blockRenderer;

    public Minecraft() {
        textures.m_118495_(TextureAtlas.f_118260_, new TextureAtlas(TextureAtlas.f_118260_));
        ResourceLocation blocks = new ResourceLocation("textures/atlas/blocks.png");
        blockRenderer = new BlockRenderDispatcher(new BlockModelShaper(new TextureAtlas(blocks)));
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public boolean m_91104_() {
        return false;
    }

    public TextureManager m_91097_() {
        return textures;
    }

    public BlockColors m_91298_() {
        return blockColors;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    /** One client tick: the level's clock and entities, then the particles. */
    public void m_91398_() {
        if (f_91073_ == null) {
            return;
        }
        f_91073_.tick();
        f_91061_.m_107388_();
    }
}
