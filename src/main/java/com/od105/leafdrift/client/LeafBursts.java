/*
 * Spawns leaves in bursts in reaction to world events, all through LeafEmitter.leafFrom. Each
 * burst stops early when that call returns null. Broken foliage scatters leaves straight away. A
 * broken log records the nearby leaf blocks as a felled crown, and tick drains that crown over the
 * following ticks. Hits, explosions, moving creatures and projectiles pick leaf blocks by scanning
 * a box or a sphere and then shed from them. All the scans share one mutable POS and one RANDOM.
 * Per-entity maps and the felled list hold state between calls until reset clears it.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;

import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Burst-style leaf emissions: blocks breaking, trunks being hit, trees
 * felled, explosions, creatures in foliage and projectiles clipping it.
 */
public final class LeafBursts {

    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * Shared scratch position, rewritten at every step of every scan here. Positions that are kept
     * are stored via m_7949_, not as POS itself.
     */
    private static final BlockPos.MutableBlockPos POS = new BlockPos.MutableBlockPos();

    // -- Block break: leaves scatter when a foliage block is cut -------------

    /** Leaves, cave vines and vines. */
    static boolean isLeafy(BlockState state) {
        return state.m_204336_(BlockTags.f_13035_)
                || state.m_60734_() instanceof CaveVines
                || state.m_60734_() instanceof VineBlock;
    }

    public static void blockBroken(BlockPos pos, BlockState state) {
        if (!LeafConfig.ENABLED.get()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            return;
        }
        // A log breaking fells the tree: its crown lets go over the
        // following ticks.
        if (state.m_204336_(BlockTags.f_13106_)) {
            if (LeafConfig.TRUNK_HITS.get()) {
                felled(level, pos);
            }
            return;
        }
        if (!LeafConfig.BREAK_BURST.get() || !isLeafy(state)) {
            return;
        }
        // A few leaves, blown out from the cut.
        int leaves = 5 + RANDOM.m_188503_(4);
        for (int i = 0; i < leaves; i++) {
            LeafParticle leaf = LeafEmitter.leafFrom(mc, level, pos, state,
                    pos.m_123341_() + 0.2 + RANDOM.m_188500_() * 0.6,
                    pos.m_123342_() + 0.2 + RANDOM.m_188500_() * 0.6,
                    pos.m_123343_() + 0.2 + RANDOM.m_188500_() * 0.6);
            if (leaf == null) {
                // No leaf could be made: give up on this burst.
                return;
            }
            // A random horizontal heading with a sideways speed of 0.05 to 0.12 and an upward
            // speed of 0.05 to 0.15.
            float a = RANDOM.m_188501_() * Mth.f_144832_;
            double s = 0.05 + RANDOM.m_188500_() * 0.07;
            leaf.fling(Mth.m_14089_(a) * s, 0.05 + RANDOM.m_188500_() * 0.10, Mth.m_14031_(a) * s);
        }
    }

    // -- Trunk shudder: leaves above shed on impact --------------------------

    public static void hitBlock(BlockPos hit) {
        if (!LeafConfig.ENABLED.get() || !LeafConfig.TRUNK_HITS.get()) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // One cooldown is shared by every hit, so however many blocks are struck there is at most
        // one shed every HIT_COOLDOWN ticks.
        if (level == null || level.m_46467_() - lastHit < HIT_COOLDOWN) {
            return;
        }
        lastHit = level.m_46467_();
        BlockState state = level.m_8055_(hit);
        Minecraft mc = Minecraft.m_91087_();
        // A leafy block sheds one or two leaves. A log sheds two to four leaves, taken from random
        // crown blocks that may repeat. Any other block sheds nothing.
        if (isLeafy(state)) {
            // Struck foliage sheds in place.
            shedFrom(mc, level, hit, state, 1 + RANDOM.m_188503_(2));
        } else if (state.m_204336_(BlockTags.f_13106_)) {
            // A hit on the trunk: the crown above lets a few go, each from
            // one of its leaf blocks.
            List<BlockPos> crown = crownAbove(level, hit);
            int shed = 2 + RANDOM.m_188503_(3);
            // Stops at once if the crown is empty, since choosing a random index from an empty
            // list would throw.
            for (int i = 0; i < shed && !crown.isEmpty(); i++) {
                BlockPos from = crown.get(RANDOM.m_188503_(crown.size()));
                shedFrom(mc, level, from, level.m_8055_(from), 1);
            }
        }
    }

    /** Leaf blocks with open space below, in the small crown above a trunk block. */
    private static List<BlockPos> crownAbove(ClientLevel level, BlockPos trunk) {
        List<BlockPos> found = new ArrayList<>();
        // Scans 12 layers of a 5×5 column above the trunk, 300 blocks in all. A block counts when
        // the block below it passes m_60795_ or m_247087_.
        for (int dy = 1; dy <= 12; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    POS.m_122178_(trunk.m_123341_() + dx, trunk.m_123342_() + dy, trunk.m_123343_() + dz);
                    if (level.m_8055_(POS).m_204336_(BlockTags.f_13035_)) {
                        BlockState below = level.m_8055_(POS.m_7495_());
                        if (below.m_60795_() || below.m_247087_()) {
                            found.add(POS.m_7949_());
                        }
                    }
                }
            }
        }
        return found;
    }

    /** Shed count leaves from a block: beneath it when it is open below,
     *  otherwise off its top face. */
    private static void shedFrom(Minecraft mc, ClientLevel level, BlockPos from,
            BlockState state, int count) {
        BlockState below = level.m_8055_(from.m_7495_());
        // This decides where the leaf appears: 0.05 below the block when it is open underneath,
        // otherwise 0.02 above its top face.
        boolean under = below.m_60795_() || below.m_247087_();
        for (int i = 0; i < count; i++) {
            // x and z stay between 0.1 and 0.9 inside the block, clear of its edges.
            double x = from.m_123341_() + 0.1 + RANDOM.m_188500_() * 0.8;
            double z = from.m_123343_() + 0.1 + RANDOM.m_188500_() * 0.8;
            LeafParticle leaf = LeafEmitter.leafFrom(mc, level, from, state,
                    x, under ? from.m_123342_() - 0.05 : from.m_123342_() + 1.02, z);
            if (leaf == null) {
                return;
            }
            if (!under) {
                // Off the top: fling it sideways so it clears the block.
                float a = RANDOM.m_188501_() * Mth.f_144832_;
                leaf.fling(Mth.m_14089_(a) * 0.06, 0.06, Mth.m_14031_(a) * 0.06);
            }
        }
    }

    // -- Timber: a felled tree's crown lets go over a while ------------------

    private static final int HIT_COOLDOWN = 5;

    /**
     * The level time of the last accepted hit, read against HIT_COOLDOWN. reset sets it back to 0.
     */
    private static long lastHit;

    /** Last leafy block each projectile clipped, and the tick from which
     *  each creature may shed again. */
    private static final Int2LongOpenHashMap PROJECTILE_HITS = new Int2LongOpenHashMap();
    private static final Int2LongOpenHashMap CREATURE_NEXT = new Int2LongOpenHashMap();
    /**
     * The base pause in ticks after a creature sheds. passing adds up to 29 random ticks to it.
     */
    private static final int CREATURE_REST = 60;

    /** A felled crown's remaining leaf blocks with their states, as
     *  parallel lists. */
    private record Felled(BlockPos trunk, List<BlockPos> crown,
            List<BlockState> states, long until) {}

    /**
     * Entries are added by felled and removed by tick once they expire or their crown is empty.
     */
    private static final List<Felled> FELLED = new ArrayList<>();
    /** How long a felled crown keeps shedding, in ticks. */
    private static final int FELLED_TICKS = 600;

    /** A log broke: remember the leaf blocks around it (once per
     *  neighbourhood) so they shed over the following ticks. */
    private static void felled(ClientLevel level, BlockPos log) {
        // Breaking several logs of one tree records only one crown: a log within 6, by m_123333_,
        // of a recorded trunk is ignored.
        for (Felled f : FELLED) {
            if (f.trunk().m_123333_(log) <= 6) {
                return;
            }
        }
        List<BlockPos> crown = new ArrayList<>();
        List<BlockState> states = new ArrayList<>();
        // A 7×7 box reaching 2 below the log and 12 above it, 735 blocks. Only blocks with the
        // leaves tag are kept.
        for (int dy = -2; dy <= 12; dy++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    POS.m_122178_(log.m_123341_() + dx, log.m_123342_() + dy, log.m_123343_() + dz);
                    BlockState state = level.m_8055_(POS);
                    if (state.m_204336_(BlockTags.f_13035_)) {
                        crown.add(POS.m_7949_());
                        states.add(state);
                    }
                }
            }
        }
        // A log with no leaves around it is never recorded, so the list holds only crowns that
        // have something to shed.
        if (!crown.isEmpty()) {
            FELLED.add(new Felled(log.m_7949_(), crown, states, level.m_46467_() + FELLED_TICKS));
        }
    }

    static void tick(Minecraft mc, ClientLevel level) {
        // Each felled crown has a one-in-four chance per tick to shed from
        // one of its remaining blocks.
        long now = level.m_46467_();
        // Dropped after FELLED_TICKS (600 ticks past the break) or as soon as every crown block
        // has been used up.
        FELLED.removeIf(f -> now > f.until() || f.crown().isEmpty());
        for (Felled f : FELLED) {
            if (RANDOM.m_188501_() > 0.25f) {
                continue;
            }
            // One index serves both lists. Removing the same index from both keeps crown and
            // states aligned.
            int i = RANDOM.m_188503_(f.crown().size());
            BlockPos at = f.crown().get(i);
            BlockState current = level.m_8055_(at);
            if (current.m_204336_(BlockTags.f_13035_)) {
                // Still there: a leaf drifts out of it.
                shedFrom(mc, level, at, current, 1);
            } else {
                // The block is gone: a few of its leaves scatter where it
                // stood, and it is dropped from the crown.
                BlockState was = f.states().get(i);
                f.crown().remove(i);
                f.states().remove(i);
                int scatter = 2 + RANDOM.m_188503_(2);
                for (int k = 0; k < scatter; k++) {
                    if (LeafEmitter.leafFrom(mc, level, at, was,
                            at.m_123341_() + RANDOM.m_188500_(),
                            at.m_123342_() + RANDOM.m_188500_() * 0.6,
                            at.m_123343_() + RANDOM.m_188500_()) == null) {
                        break;
                    }
                }
            }
        }
    }

    // -- Explosions: a blast roughs up the canopy ----------------------------

    public static void explosion(double cx, double cy, double cz, float power) {
        if (!LeafConfig.ENABLED.get() || !LeafConfig.EXPLOSIONS.get()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            return;
        }
        // Reach is 2.5 blocks per unit of power, capped at 12. Example: power 4 gives reach 10 and
        // r = 10, and only cells inside the sphere of that radius are tested.
        double reach = Math.min(12, power * 2.5);
        int r = Mth.m_14165_(reach);
        List<BlockPos> leaves = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > reach * reach) {
                        continue;
                    }
                    POS.m_122169_(cx + dx, cy + dy, cz + dz);
                    if (isLeafy(level.m_8055_(POS))) {
                        leaves.add(POS.m_7949_());
                    }
                }
            }
        }
        // Two leaves per leafy block found, at most 70. Source blocks are drawn with replacement.
        int count = Math.min(70, leaves.size() * 2);
        for (int i = 0; i < count && !leaves.isEmpty(); i++) {
            BlockPos from = leaves.get(RANDOM.m_188503_(leaves.size()));
            double x = from.m_123341_() + RANDOM.m_188500_();
            double y = from.m_123342_() + RANDOM.m_188500_();
            double z = from.m_123343_() + RANDOM.m_188500_();
            LeafParticle leaf = LeafEmitter.leafFrom(mc, level, from, level.m_8055_(from), x, y, z);
            if (leaf == null) {
                return;
            }
            // Flung radially, spent with distance from the blast.
            double dx = x - cx, dy = y - cy, dz = z - cz;
            // The distance is floored at 0.5 so that a leaf spawned right at the centre does not
            // get a huge or undefined direction.
            double d = Math.max(0.5, Math.sqrt(dx * dx + dy * dy + dz * dz));
            // Speed falls off with distance. Example: d = 5 and reach 10 give a factor of 1 − 5/11
            // ≈ 0.55. The factor never drops below 0.2.
            double s = (0.15 + RANDOM.m_188500_() * 0.25) * Math.max(0.2, 1 - d / (reach + 1));
            // The vertical part uses the absolute value, so leaves below the blast are thrown
            // upward too, with an extra lift of 0.1 to 0.25.
            leaf.fling(dx / d * s, Math.abs(dy / d) * s + 0.1 + RANDOM.m_188500_() * 0.15, dz / d * s);
        }
    }

    // -- Creatures in foliage / projectiles clipping it ----------------------

    static void passing(Minecraft mc, ClientLevel level, Entity e) {
        if (!LeafConfig.ENABLED.get()) {
            return;
        }
        double mx = e.m_20185_() - e.f_19854_, my = e.m_20186_() - e.f_19855_, mz = e.m_20189_() - e.f_19856_;
        double moved = mx * mx + my * my + mz * mz;
        // A squared distance under 0.0004 means less than 0.02 blocks moved this tick, which
        // counts as standing still.
        if (moved < 0.0004) {
            return;
        }
        if (e instanceof Projectile) {
            if (!LeafConfig.PROJECTILES.get()) {
                return;
            }
            // March along this tick's path at quarter-block steps and shed
            // where it clipped a leafy block.
            double speed = Math.sqrt(moved);
            double reach = speed + 0.6; // look a little past the new position
            // t is the fraction of this tick's movement. Example: speed 1.0 gives reach 1.6 and 7
            // steps, sampling 0, 0.25 … 1.5 and then 1.6 blocks, clamped so the last sample lands
            // 0.6 past the new position.
            int steps = (int) Math.ceil(reach / 0.25);
            BlockState state = null;
            for (int i = 0; i <= steps; i++) {
                double t = Math.min(i * 0.25, reach) / speed;
                POS.m_122169_(e.f_19854_ + mx * t, e.f_19855_ + my * t, e.f_19856_ + mz * t);
                BlockState here = level.m_8055_(POS);
                if (isLeafy(here)) {
                    state = here;
                    break;
                }
            }
            if (state == null) {
                return;
            }
            // One shed per projectile per block.
            long key = POS.m_121878_();
            if (PROJECTILE_HITS.get(e.m_19879_()) == key) {
                return;
            }
            // Both entity maps are kept small by clearing them completely once they pass 256
            // entries.
            if (PROJECTILE_HITS.size() > 256) {
                PROJECTILE_HITS.clear();
            }
            PROJECTILE_HITS.put(e.m_19879_(), key);
            // The projectile knocks a leaf or two off along its path.
            int shed = 1 + RANDOM.m_188503_(2);
            for (int i = 0; i < shed; i++) {
                LeafParticle leaf = LeafEmitter.leafFrom(mc, level, POS.m_7949_(), state,
                        e.m_20185_() + (RANDOM.m_188500_() - 0.5) * 0.4,
                        e.m_20186_(),
                        e.m_20189_() + (RANDOM.m_188500_() - 0.5) * 0.4);
                if (leaf == null) {
                    return; // no leaf could be made
                }
                // Thrown along the projectile's horizontal travel direction, with a small fixed
                // lift.
                leaf.fling(mx / speed * 0.12, 0.04, mz / speed * 0.12);
            }
        } else if (e instanceof LivingEntity && LeafConfig.CANOPY_CREATURES.get()) {
            // Creatures standing on or moving through foliage: now and then
            // a leaf lets go.
            long now = level.m_46467_();
            long next = CREATURE_NEXT.get(e.m_19879_());
            // A stored time more than twice CREATURE_REST ahead is treated as stale and does not
            // block shedding.
            if (now < next && next - now <= CREATURE_REST * 2L) {
                return; // still resting
            }
            // Once its rest is over, a moving creature has an 8% chance per tick to shed.
            if (RANDOM.m_188501_() > 0.08f) {
                return;
            }
            // Checks the block under the feet first, then the block at half the entity's height.
            POS.m_122169_(e.m_20185_(), e.m_20186_() - 0.2, e.m_20189_());
            BlockState state = level.m_8055_(POS);
            if (!isLeafy(state)) {
                POS.m_122169_(e.m_20185_(), e.m_20186_() + e.m_20206_() * 0.5, e.m_20189_());
                state = level.m_8055_(POS);
                if (!isLeafy(state)) {
                    return;
                }
            }
            shedFrom(mc, level, POS.m_7949_(), state, 1);
            if (CREATURE_NEXT.size() > 256) {
                CREATURE_NEXT.clear();
            }
            // The creature rests for 60 to 89 ticks before it may shed again.
            CREATURE_NEXT.put(e.m_19879_(), now + CREATURE_REST + RANDOM.m_188503_(30));
        }
    }

    /**
     * Clears all per-level state.
     */
    static void reset() {
        lastHit = 0;
        CREATURE_NEXT.clear();
        PROJECTILE_HITS.clear();
        FELLED.clear();
    }

    private LeafBursts() {}
}
