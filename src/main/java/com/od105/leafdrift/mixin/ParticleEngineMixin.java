/*
 * The client shows a block's break particles whenever it sees a block destroyed, by the player or
 * by anyone else nearby; that is when foliage bursts and a broken log fells its crown.
 */
package com.od105.leafdrift.mixin;

import com.od105.leafdrift.client.LeafBursts;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ParticleEngine.class)
abstract class ParticleEngineMixin {
    @Inject(method = "m_107355_", at = @At("HEAD"))
    private void leafdrift$destroy(BlockPos pos, BlockState state, CallbackInfo ci) {
        LeafBursts.blockBroken(pos, state);
    }
}
