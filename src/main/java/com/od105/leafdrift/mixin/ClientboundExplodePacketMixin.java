/*
 * An explosion reaches the client as this packet. Its handler first runs on the network thread,
 * which throws to hand the packet to the client thread, so the end of the method is reached once,
 * on the client thread, after the explosion was applied.
 */
package com.od105.leafdrift.mixin;

import com.od105.leafdrift.client.LeafBursts;

import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientboundExplodePacket.class)
abstract class ClientboundExplodePacketMixin {
    @Shadow @Final private double f_132105_;
    @Shadow @Final private double f_132106_;
    @Shadow @Final private double f_132107_;
    @Shadow @Final private float f_132108_;

    @Inject(method = "m_5797_(Lnet/minecraft/network/protocol/game/ClientGamePacketListener;)V", at = @At("TAIL"))
    private void leafdrift$explode(ClientGamePacketListener listener, CallbackInfo ci) {
        LeafBursts.explosion(f_132105_, f_132106_, f_132107_, f_132108_);
    }
}
