/*
 * Runs the mod's client tick. When the level changes, including to or from none, it resets the
 * particle counts and the emitter. With a world loaded, it derives a wind heading and strength
 * from the level clock, rain and thunder, adds random storm gusts, and may replace the heading
 * with a direction reported by LeafCompat. The eased, normalised direction times the strength
 * becomes windX/windZ, which the accessors expose. LeafSounds and LeafEmitter run only after the
 * wind has been updated.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Client tick: derives the wind from the level clock and weather, and
 * resets state when the level changes.
 */
public final class LeafClient {

    private static ClientLevel lastLevel;
    private static double windX, windZ;       // current wind, blocks per tick
    private static double dirX, dirZ;         // smoothed direction the wind blows toward
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /** Eased gust strength (0 calm, towards 1 in a gust) and the ticks left
     *  of the current gust. */
    private static float gust;
    private static int gustTicks;

    /** Current wind along X. */
    static double windX() {
        return windX;
    }

    static double windZ() {
        return windZ;
    }

    /** Eased storm-gust strength (0 calm, towards 1 in a gust). */
    static float gust() {
        return gust;
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        // A reference comparison, so leaving a world (level becomes null) also triggers the reset.
        if (level != lastLevel) {
            lastLevel = level;
            // New level: the counts and emitter state of the old one are void.
            DriftParticle.resetCounts();
            LeafEmitter.reset();
        }
        if (level == null || mc.f_91074_ == null || mc.m_91104_()) { // living world, running game
            return;
        }

        // The wind is a function of the level's clock.
        float t = level.m_46467_() * 0.0004f;
        // Meandering heading: two detuned sines.
        float angle = t * 2.3f + Mth.m_14031_(t * 5.1f) * 1.2f;
        // Base strength with a slow swell, raised by rain and thunder.
        float strength = 0.004f + 0.003f * Mth.m_14031_(t * 7.7f + 1.3f)
                + 0.008f * level.m_46722_(1.0f)
                + 0.008f * level.m_46661_(1.0f);
        float rain = level.m_46722_(1.0f);
        float thunder = level.m_46661_(1.0f);
        // Gusts: short bursts of extra strength in rain, more likely with
        // thunder.
        if (LeafConfig.STORMS.get() && rain > 0.2f) {
            // A new gust starts with chance 0.004 per tick, or 0.012 in full thunder, and lasts 60
            // to 139 ticks.
            if (gustTicks <= 0 && RANDOM.m_188501_() < 0.004f * (1 + 2 * thunder)) {
                gustTicks = 60 + RANDOM.m_188503_(80);
            }
        } else {
            // Turning STORMS off, or rain dropping to 0.2 or below, ends any gust at once. gust
            // still eases back down.
            gustTicks = 0;
        }
        if (gustTicks > 0) {
            gustTicks--;
        }
        // Short ramp in and out.
        gust += ((gustTicks > 0 ? 1 : 0) - gust) * 0.05f;
        // A full gust multiplies the strength by 2.5 without thunder and by 5 in full thunder.
        strength *= 1 + gust * (1.5f + 2.5f * thunder);
        strength *= LeafConfig.WIND.get().floatValue();

        LeafCompat.tick();

        // A companion weather mod's rain direction, when it reports one,
        // replaces the heading.
        double wantX = Mth.m_14089_(angle);
        double wantZ = Mth.m_14031_(angle);
        if (LeafCompat.rainWind(mc.f_91074_.m_20185_(), mc.f_91074_.m_20189_())) {
            wantX = LeafCompat.rainWindX();
            wantZ = LeafCompat.rainWindZ();
        }
        // The direction eases toward its target; when the eased vector
        // nearly vanishes it snaps to the target instead.
        dirX += (wantX - dirX) * 0.05;
        dirZ += (wantZ - dirZ) * 0.05;
        // Renormalised each tick so that only the strength sets the wind speed. Easing toward an
        // opposite heading can shrink the vector close to zero, and then it snaps straight to the
        // target.
        double dirLen = Math.sqrt(dirX * dirX + dirZ * dirZ);
        if (dirLen < 0.05) {
            dirX = wantX;
            dirZ = wantZ;
        } else {
            dirX /= dirLen;
            dirZ /= dirLen;
        }
        windX = dirX * strength;
        windZ = dirZ * strength;

        // Both run after windX, windZ and gust are updated, so the accessors give them this tick's
        // values.
        LeafSounds.tick(level);
        LeafEmitter.tick(mc, level);
    }

    private LeafClient() {}
}
