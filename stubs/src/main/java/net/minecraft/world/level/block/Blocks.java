/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The blocks the mod names, and a few more that callers place by id through
 * BuiltInRegistries.f_256975_.m_7745_ (leaves, logs, vines, glass, water, lava, snow, ground).
 */
public final class Blocks {
    public static final Block f_50016_ = new AirBlock();
    public static final Block f_271115_ = leaves();
    public static final Block f_152471_ = leaves();
    public static final Block f_50051_ = leaves();
    /**
     * Snow here is one fixed one-layer shape with no properties, while Minecraft's snow has a
     * layers property from 1 to 8 that sets its height.
     */
    public static final Block f_50125_ = new Block(Shapes.m_83048_(0, 0, 0, 1, 0.125, 1), Shapes.m_83040_(), true);
    public static final Block f_50127_ = solid();
    public static final Block f_152499_ = new Block(Shapes.m_83144_(), Shapes.m_83040_(), false);

    private static boolean booted;

    /**
     * Leaves made here have no state properties, unlike Minecraft's, which have distance,
     * persistent and waterlogged.
     */
    private static Block leaves() {
        return solid().tagged(BlockTags.f_13035_);
    }

    private static Block solid() {
        return new Block(Shapes.m_83144_(), Shapes.m_83144_(), false);
    }

    private static Block shaped(VoxelShape shape) {
        return new Block(shape, shape, false);
    }

    private static void add(String id, Block block) {
        Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation(id), block);
    }

    /** Registers every block once; BuiltInRegistries runs it when first used. */
    public static synchronized void bootstrap() {
        if (booted) {
            return;
        }
        booted = true;
        add("air", f_50016_);
        for (String id : new String[] {"stone", "dirt", "grass_block", "sand", "ice", "glass", "white_stained_glass", "tinted_glass"}) {
            add(id, solid());
        }
        add("glass_pane", shaped(Shapes.m_83048_(0.4375, 0, 0.4375, 0.5625, 1, 0.5625)));
        add("white_stained_glass_pane", shaped(Shapes.m_83048_(0.4375, 0, 0.4375, 0.5625, 1, 0.5625)));
        add("oak_fence", new Block(Shapes.m_83048_(0.375, 0, 0.375, 0.625, 1, 0.625),
                Shapes.m_83048_(0.375, 0, 0.375, 0.625, 1.5, 0.625), false));
        for (String wood : new String[] {"oak", "birch", "spruce", "jungle", "acacia", "dark_oak", "mangrove", "cherry"}) {
            add(wood + "_log", solid().tagged(BlockTags.f_13106_));
        }
        for (String wood : new String[] {"oak", "birch", "jungle", "acacia", "dark_oak", "mangrove", "azalea"}) {
            add(wood + "_leaves", leaves());
        }
        add("spruce_leaves", f_50051_);
        add("cherry_leaves", f_271115_);
        add("flowering_azalea_leaves", f_152471_);
        add("vine", new VineBlock());
        add("cave_vines", new CaveVinesBlock());
        add("cave_vines_plant", new CaveVinesBlock());
        add("water", new LiquidBlock(new FlowingFluid(FluidTags.f_13131_)));
        add("lava", new LiquidBlock(new FlowingFluid(FluidTags.f_13132_)));
        add("snow", f_50125_);
        add("snow_block", f_50127_);
        add("powder_snow", f_152499_);
    }

    private Blocks() {}
}
