/*
 * Reads the original image of a sprite's contents, which Minecraft keeps private, so
 * LeafEmitter can average a leaf texture's colour.
 */
package com.od105.leafdrift.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SpriteContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(SpriteContents.class)
public interface SpriteContentsAccessor {
    @Accessor("f_243904_")
    NativeImage leafdrift$originalImage();
}
