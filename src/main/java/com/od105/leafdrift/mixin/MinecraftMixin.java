/*
 * Runs the mod's client tick at the end of every client tick.
 */
package com.od105.leafdrift.mixin;

import com.od105.leafdrift.client.LeafClient;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
abstract class MinecraftMixin {
    @Inject(method = "m_91398_", at = @At("TAIL"))
    private void leafdrift$tick(CallbackInfo ci) {
        LeafClient.tick();
    }
}
