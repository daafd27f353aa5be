/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.client.renderer.block;

public class BlockRenderDispatcher {
    private final BlockModelShaper models;

    public BlockRenderDispatcher(BlockModelShaper models) {
        this.models = models;
    }

    public BlockModelShaper m_110907_() {
        return models;
    }
}
