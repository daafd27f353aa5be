/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** A fluid kind and the tag it is in. */
public class Fluid {
    final TagKey<Fluid> tag;

    public Fluid(TagKey<Fluid> tag) {
        this.tag = tag;
    }
}
