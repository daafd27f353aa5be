/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.network.protocol.game;

/** An explosion the server tells the client about: its centre and power. */
public class ClientboundExplodePacket {
    private final double f_132105_, f_132106_, f_132107_;
    private final float f_132108_;

    public ClientboundExplodePacket(double x, double y, double z, float power) {
        f_132105_ = x;
        f_132106_ = y;
        f_132107_ = z;
        f_132108_ = power;
    }

    /** Handled on the client thread; the stand-in does nothing more. */
    public void m_5797_(ClientGamePacketListener listener) {
    }
}
