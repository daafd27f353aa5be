/*
 * Collects leaf landing positions during a tick and plays at most one crunch per GAP ticks.
 * crunch() adds each landing to a running sum. tick() either plays one sound at the average
 * position, louder for more landings, or drops them. It always resets the sum, so landings never
 * carry over to the next tick.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.LeafDrift;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

/** Leaf landing crunches, gathered per tick and throttled. */
final class LeafSounds {
    /**
     * Built once when the class loads, from this mod's own id.
     */
    private static final SoundEvent CRUNCH = event("leaf_crunch");

    /** Minimum game ticks between crunches. The landings of one tick play as
     *  one crunch at their centroid. */
    private static final int GAP = 5;

    private static final RandomSource RANDOM = RandomSource.m_216327_();

    private static final class Gather {
        int count;
        double x, y, z;

        void add(double ax, double ay, double az) {
            x += ax;
            y += ay;
            z += az;
            count++;
        }

        void clear() {
            count = 0;
            x = y = z = 0;
        }
    }

    private static final Gather crunches = new Gather();
    /**
     * Game time of the last crunch played; starts at 0.
     */
    private static long lastCrunch;

    private static SoundEvent event(String name) {
        return SoundEvent.m_262824_(LeafDrift.id(name));
    }

    static void crunch(double x, double y, double z) {
        crunches.add(x, y, z);
    }

    static void tick(ClientLevel level) {
        long now = level.m_46467_();
        // A game time lower than the last crunch also lets one play, so a backwards jump can't
        // mute crunches.
        if (LeafConfig.SOUNDS.get() && crunches.count > 0 && (now - lastCrunch >= GAP || now < lastCrunch)) {
            play(level, crunches, CRUNCH, 0.35f);
            lastCrunch = now;
        }
        crunches.clear();
    }

    private static void play(ClientLevel level, Gather g, SoundEvent sound, float base) {
        // Each extra landing adds 0.08, capped at 1 before the config scale; e.g. 3 landings give
        // 0.35+0.16 = 0.51.
        float volume = (float) (Math.min(1.0, base + 0.08 * (g.count - 1))
                * LeafConfig.SOUND_VOLUME.get());
        if (volume <= 0f) {
            return;
        }
        float pitch = 0.9f + RANDOM.m_188501_() * 0.2f;
        // Dividing the sums by count gives the centroid; count is above zero because tick() only
        // calls this when it is.
        level.m_7785_(g.x / g.count, g.y / g.count, g.z / g.count,
                sound, SoundSource.AMBIENT, volume, pitch, false);
    }

    private LeafSounds() {}
}
