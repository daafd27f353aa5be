/*
 * Called every tick while the player keeps hitting a block; LeafBursts keeps its own cooldown.
 */
package com.od105.leafdrift.mixin;

import com.od105.leafdrift.client.LeafBursts;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(MultiPlayerGameMode.class)
abstract class MultiPlayerGameModeMixin {
    @Inject(method = "m_105283_", at = @At("HEAD"))
    private void leafdrift$hit(BlockPos pos, Direction face, CallbackInfoReturnable<Boolean> cir) {
        LeafBursts.hitBlock(pos);
    }
}
