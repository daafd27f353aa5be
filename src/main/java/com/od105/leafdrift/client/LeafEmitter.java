/*
 * Each client tick, this keeps a shortlist of leaf, vine and glass block positions near the player
 * and rolls random leaf particle spawns from them. tick swaps the per-tick maps of resting leaves,
 * applies pending config changes, captures the camera, collects entities that push leaves, and
 * rescans when due. It then runs bursts, leaf, vine and glass spawns in that order. All state is
 * static and is shared with particle code through noteLying, lyingAt, lyingNear, pusherAt,
 * worthSpawning and leafFrom. reset empties the shortlists, caches and resting-leaf maps.
 */
package com.od105.leafdrift.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.mixin.SpriteContentsAccessor;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Finds leaf, vine and glass blocks around the player and spawns drifting leaves from them.
 *
 * <p>Blocks are scanned one chunk section at a time into a shortlist that is rebuilt every so
 * often and reused for spawning. Spawning leans towards the camera's view and thins out with
 * distance.
 */
public final class LeafEmitter {
    /** Rebuild the shortlist every couple of seconds, or sooner if the player wanders off. */
    private static final int SCAN_EVERY = 40;
    /** Blocks above and below the player that a scan covers. */
    private static final int SCAN_VERTICAL = 12;

    /** Base chance per tick, per shortlisted leaf block, of letting a leaf go. */
    private static final double LEAF_CHANCE = 0.0007;

    /** Colour used when a leaf texture cannot be averaged. */
    private static final int FALLBACK_LEAF = 0x5A8A30;

    /** Base chance per tick, per shortlisted vine block, of letting a leaf go. */
    private static final double VINE_CHANCE = 0.0015;
    /** A muted green for leaves from cave vines. */
    private static final int VINE_GREEN = 0x6E8B3D;

    /** Within this many blocks of the camera a spot is always kept. */
    private static final double ALWAYS_NEAR = 4.0;

    /** Dot product below this and the spot is behind the camera. */
    private static final double BEHIND_COS = -0.25;
    /** Chance kept for a spot behind the camera. */
    private static final double BEHIND_KEEP = 0.10;
    /** Chance kept for a spot at the edge of the radius. */
    private static final double EDGE_KEEP = 0.35;

    /**
     * One random source shared by every roll in this class and passed on to the shape, style and
     * glass picks.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * A scratch position reused by the scan and by the spawn loops. Each loop iteration reloads it
     * from a shortlist before reading it, because leaves() moves it down one block partway
     * through.
     */
    private static final BlockPos.MutableBlockPos POS = new BlockPos.MutableBlockPos();

    /** Packed positions of leaf blocks with air or a replaceable block below, those which can shed. */
    private static final LongArrayList LEAVES = new LongArrayList();
    /** Packed positions of hanging blocks, cave vines and regular vines. */
    private static final LongArrayList VINES = new LongArrayList();
    /** Packed positions of glass blocks recognised by {@link LeafGlass}. */
    private static final LongArrayList GLASS = new LongArrayList();
    /** Base chance per tick, per counted glass block, of a leaf blowing onto it. */
    private static final double GLASS_CHANCE = 0.0015;

    /** At most this many glass blocks count towards the spawn rate. */
    private static final int GLASS_COUNTED = 60;

    /**
     * The player's block position at the last scan. When null, the next tick always rescans; both
     * reset and a config change set it to null.
     */
    private static BlockPos scanCentre;
    /**
     * Counts down once per tick and is set back to SCAN_EVERY after each scan.
     */
    private static int scanTimer;

    /** Where the camera is and which way it looks, captured each pass. */
    private static Vec3 view = Vec3.f_82478_;
    /**
     * Camera look components used by worthSpawning; until the first tick they point along +Z.
     */
    private static float lookX;
    private static float lookY;
    private static float lookZ = 1;
    /**
     * Copied from the configured radius every tick, so worthSpawning fades over the same radius
     * that scan covers.
     */
    private static double lodRadius = 20;

    /**
     * Something nearby moving through the leaves: a living entity, a boat or a minecart.
     *
     * <p>Collected once per tick, and each leaf just asks if it happens to be inside one.
     */
    record Pusher(AABB box, double moveX, double moveZ) {}

    /**
     * Rebuilt from scratch by nearbyEntities every tick and only read through pusherAt.
     */
    private static final List<Pusher> PUSHERS = new ArrayList<>();

    /** Squared horizontal movement per tick below which an entity does not push leaves. */
    private static final double PUSH_SPEED_SQ = 0.0004D;

    // Resting leaves per half-block cell. Leaves record themselves in this tick's map, and
    // lookups read last tick's.
    private static long cell(double x, double y, double z) {
        // Doubling before flooring gives half-block cells: x = 3.4 lands in cell 6 and x = 3.7 in
        // cell 7, while x = -0.2 floors to -1.
        return BlockPos.m_121882_(Mth.m_14107_(x * 2), Mth.m_14107_(y * 2), Mth.m_14107_(z * 2));
    }

    static void noteLying(double x, double y, double z) {
        // Counts add up, so two leaves resting in the same half-block cell give a count of 2.
        lying.addTo(cell(x, y, z), 1);
    }

    static int lyingAt(double x, double y, double z) {
        // Reads last tick's map, so a leaf never sees counts from the tick still being filled; a
        // cell with no entry reads as 0.
        return lyingLast.get(cell(x, y, z));
    }
    /**
     * Lying leaves recorded last tick in the three by three cells around a point, at the same
     * height.
     */
    static int lyingNear(double x, double y, double z) {
        // Uses the same doubling as cell, so neighbours are half-block cells. Only the horizontal
        // ring is checked, with no cells above or below.
        int cx = Mth.m_14107_(x * 2), cy = Mth.m_14107_(y * 2), cz = Mth.m_14107_(z * 2);
        int n = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                n += lyingLast.get(BlockPos.m_121882_(cx + dx, cy, cz + dz));
            }
        }
        // The sum over nine cells, including the centre cell.
        return n;
    }
    /**
     * Two maps that tick swaps, so neither is reallocated; lying is the one being written and
     * lyingLast the one being read.
     */
    private static Long2IntOpenHashMap lying = new Long2IntOpenHashMap(), lyingLast = new Long2IntOpenHashMap();

    /** Average texture colour per block, used when the block has no tint. */
    private static final Map<Block, Integer> LEAF_COLOURS = new IdentityHashMap<>();

    /** Set when the config changes. Applied on the client thread. */
    private static volatile boolean configDirty = true;

    /**
     * The flag is volatile, so a write from another thread is seen by the next tick on the client
     * thread.
     */
    public static void configChanged() {
        configDirty = true;
    }

    /**
     * Clears the shortlists, the resting-leaf maps and every cache, and nulls scanCentre so the
     * next tick rescans.
     */
    static void reset() {
        lying.clear();
        lyingLast.clear();
        LEAVES.clear();
        VINES.clear();
        GLASS.clear();
        LeafGlass.clearCache();
        scanCentre = null;
        LeafShapes.clearCache();
        LeafStyles.clearCache();
        LeafBursts.reset();
        LEAF_COLOURS.clear();
    }

    static void tick(Minecraft mc, ClientLevel level) {
        // Last tick's pile becomes the one particles consult; this tick fills the new one.
        Long2IntOpenHashMap swap = lyingLast;
        lyingLast = lying;
        lying = swap;
        lying.clear();

        // Handled before the enabled check, so config changes are taken up even while the effect
        // is switched off.
        if (configDirty) {
            configDirty = false;
            scanCentre = null;
            LeafShapes.reload();
            // The custom style list may have changed, so cached per-block styles are stale.
            LeafStyles.clearCache();
        }

        // This returns after the map swap, so resting-leaf counts keep rolling over even while
        // nothing spawns.
        if (!LeafConfig.ENABLED.get() || LeafConfig.DENSITY.get() <= 0) {
            return;
        }

        ParticleStatus status = mc.f_91066_.m_231929_().m_231551_();
        if (status == ParticleStatus.MINIMAL) {
            return;
        }
        // Reduced particles halve every spawn rate below; minimal particles stop spawning
        // altogether.
        double scale = status == ParticleStatus.DECREASED ? 0.5 : 1.0;

        BlockPos centre = mc.f_91074_.m_20183_();
        int radius = LeafConfig.RADIUS.get();
        Camera camera = mc.f_91063_.m_109153_();
        view = camera.m_90583_();
        lookX = camera.m_253058_().x();
        lookY = camera.m_253058_().y();
        lookZ = camera.m_253058_().z();
        lodRadius = radius;

        // Entities are collected before spawning, so pushers and bursts reflect this tick's
        // positions.
        nearbyEntities(mc, level, mc.f_91074_, radius);
        // --scanTimer runs first, so the timer counts down every tick even when another condition
        // forces a scan. The distance limit is SCAN_VERTICAL * 0.5, which is 6.
        if (--scanTimer <= 0 || scanCentre == null || centre.m_123333_(scanCentre) > SCAN_VERTICAL * 0.5) {
            scan(level, centre, radius);
            scanCentre = centre;
            scanTimer = SCAN_EVERY;
        }
        // Bursts run before the regular spawns.
        LeafBursts.tick(mc, level);
        // Leaves run before glass, but glass only needs the LEAVES list that scan has built, not
        // anything leaves() produced.
        leaves(mc, level, scale);
        if (LeafConfig.CAVE_VINES.get() || LeafConfig.VINES.get()) {
            vines(mc, level, scale);
        }
        if (LeafConfig.GLASS.get()) {
            glass(mc, level, scale);
        }
    }

    /** True when the block below a leaf block is air or replaceable, so a leaf can fall out. */
    private static boolean openBelow(BlockState below) {
        // Checked again at spawn time, because the block below can change between scans.
        return below.m_60795_() || below.m_247087_();
    }

    /** Worth remembering: a leaf block, a hanging vine, or glass that catches leaves. */
    private static boolean interesting(BlockState state) {
        // Glass has to be here or sections holding only glass would be skipped.
        return state.m_204336_(BlockTags.f_13035_) || hanging(state) || LeafGlass.is(state);
    }

    /** Walks every block near the centre and builds the shortlist of leaves, vines and glass. */
    private static void scan(ClientLevel level, BlockPos centre, int radius) {
        // Positions are stored packed as longs; the lists are emptied first so a scan never keeps
        // entries from the previous one.
        LEAVES.clear();
        VINES.clear();
        GLASS.clear();
        boolean glass = LeafConfig.GLASS.get();

        // The vertical range is clamped to the level; for a player at y 70 it covers 58 to 82.
        int minY = Math.max(minY(level), centre.m_123342_() - SCAN_VERTICAL);
        int maxY = Math.min(maxY(level), centre.m_123342_() + SCAN_VERTICAL);
        // The horizontal range is a square of side 2 * radius + 1 centred on the player.
        int minX = centre.m_123341_() - radius, maxX = centre.m_123341_() + radius;
        int minZ = centre.m_123343_() - radius, maxZ = centre.m_123343_() + radius;

        // An arithmetic shift floors for negatives too, so minX = -5 gives chunk -1, the chunk
        // covering x -16 to -1.
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++) {
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                // Only fully loaded chunks; never force one to load.
                LevelChunk chunk = level.m_7726_().m_7587_(cx, cz, ChunkStatus.f_62326_, false);
                if (chunk == null) {
                    continue;
                }
                LevelChunkSection[] sections = chunk.m_7103_();
                for (int sy = minY >> 4; sy <= maxY >> 4; sy++) {
                    // Sections outside the chunk's array are skipped, which covers a range
                    // reaching beyond the level.
                    int index = level.m_151566_(sy);
                    if (index < 0 || index >= sections.length) {
                        continue;
                    }
                    LevelChunkSection section = sections[index];
                    // Skip empty sections and those whose palette holds nothing of interest.
                    if (section.m_188008_() || !section.m_63002_(LeafEmitter::interesting)) {
                        continue;
                    }

                    // Clamps the loops to the overlap of this section and the scan box, so blocks
                    // outside the radius are never added.
                    int x0 = Math.max(cx << 4, minX), x1 = Math.min((cx << 4) + 15, maxX);
                    int z0 = Math.max(cz << 4, minZ), z1 = Math.min((cz << 4) + 15, maxZ);
                    int y0 = Math.max(sy << 4, minY), y1 = Math.min((sy << 4) + 15, maxY);
                    for (int y = y0; y <= y1; y++) {
                        for (int z = z0; z <= z1; z++) {
                            for (int x = x0; x <= x1; x++) {
                                // Masking with 15 gives the local coordinate even for negative
                                // world coordinates, for example x = -1 gives 15.
                                BlockState state = section.m_62982_(x & 15, y & 15, z & 15);
                                if (state.m_60795_()) {
                                    continue;
                                }

                                // Vines are checked before the leaf tag, so a block lands in at
                                // most one list.
                                if (hanging(state)) {
                                    VINES.add(BlockPos.m_121882_(x, y, z));
                                    continue;
                                }

                                if (!state.m_204336_(BlockTags.f_13035_)) {
                                    // Not a leaf: keep it if it is glass.
                                    if (glass && LeafGlass.is(state)) {
                                        GLASS.add(BlockPos.m_121882_(x, y, z));
                                    }
                                    continue;
                                }
                                // At the bottom layer of a section the block below lies in another
                                // section, so it is read through the level instead. For example, y
                                // = 64 has (y & 15) == 0, so y 63 is queried.
                                BlockState below = (y & 15) > 0
                                        ? section.m_62982_(x & 15, (y & 15) - 1, z & 15)
                                        : level.m_8055_(POS.m_122178_(x, y - 1, z));
                                // Leaf blocks with something solid below are never shortlisted, so
                                // they can only shed again after a later scan.
                                if (openBelow(below)) {
                                    LEAVES.add(BlockPos.m_121882_(x, y, z));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** Expected count rounded down, plus a chance of one more, so rates stay fractional. */
    private static int rolls(double expected) {
        // An expectation of 2.3 gives 3 with a 30% chance and 2 otherwise; 0.35 gives one roll
        // with a 35% chance.
        int n = (int) expected;
        return RANDOM.m_188500_() < expected - n ? n + 1 : n;
    }

    /**
     * A cheap filter to call before doing any real work for a candidate spawn.
     *
     * <p>Spots close to the camera are always kept; those behind it and those in the outer half
     * of the radius are thinned out.
     */
    static boolean worthSpawning(double x, double y, double z) {
        // The distance is measured from the camera, not from the player, so third-person views
        // thin spawns around the camera.
        double dx = x - view.f_82479_, dy = y - view.f_82480_, dz = z - view.f_82481_;
        double d2 = dx * dx + dy * dy + dz * dz;
        if (d2 < ALWAYS_NEAR * ALWAYS_NEAR) {
            return true;
        }
        double d = Math.sqrt(d2);
        double keep = 1;
        // The dot product divided by the distance compares the direction to the spot with the look
        // vector. Below -0.25, only 10% of spots are kept.
        if ((dx * lookX + dy * lookY + dz * lookZ) / d < BEHIND_COS) {
            keep = BEHIND_KEEP;
        }
        // Fade over the outer half of the radius.
        double far = Mth.m_14008_((d - lodRadius * 0.5) / (lodRadius * 0.5), 0, 1);
        keep *= 1 - (1 - EDGE_KEEP) * far;
        // When keep is still 1, no random number is drawn.
        return keep >= 1 || RANDOM.m_188500_() < keep;
    }

    /** Lets nearby entities burst leaves, and collects the moving ones that push leaves around. */
    private static void nearbyEntities(Minecraft mc, ClientLevel level, Entity player, int radius) {
        PUSHERS.clear();
        boolean push = LeafConfig.PLAYER_PUSH.get();
        // The search box is eight blocks wider than the spawn radius, so entities just outside it
        // can still burst leaves.
        AABB area = player.m_20191_().m_82400_(radius + 8);
        for (Entity e : level.m_6249_(null, area,
                e -> e instanceof LivingEntity || isVehicle(e) || e instanceof Projectile)) {
            // Entities for which m_5833_ is true are skipped before bursts as well as before
            // pushing.
            if (e.m_5833_()) {
                continue;
            }
            // Projectiles reach bursts but never become pushers.
            LeafBursts.passing(mc, level, e);
            if (!push || e instanceof Projectile) {
                continue;
            }
            // Horizontal movement since last tick.
            double mx = e.m_20185_() - e.f_19854_;
            double mz = e.m_20189_() - e.f_19856_;
            // The threshold of 0.0004 is 0.02 blocks per tick squared, so standing still or barely
            // moving does not push.
            if (mx * mx + mz * mz < PUSH_SPEED_SQ) {
                continue;
            }
            PUSHERS.add(new Pusher(e.m_20191_(), mx, mz));
        }
    }

    /** Spawns a leaf from the given block at a point, or null when the cap or particle setting forbids it. */
    static LeafParticle leafFrom(Minecraft mc, ClientLevel level, BlockPos pos, BlockState state, double x, double y, double z) {
        // Unlike the tick spawns, this applies no density, rate or reduced-particle scale; it only
        // checks the cap and the minimal setting.
        if (DriftParticle.count(DriftParticle.Kind.LEAF) >= LeafConfig.MAX.get()) {
            return null;
        }
        ParticleStatus status = mc.f_91066_.m_231929_().m_231551_();
        if (status == ParticleStatus.MINIMAL) {
            return null;
        }

        // Cave vines use their own green.
        boolean vine = state.m_60734_() instanceof CaveVines;
        int rgb = vine ? VINE_GREEN : leafColour(mc, level, state, pos);
        // The glow flag is true only for cave vines for which m_152951_ holds.
        LeafParticle leaf = new LeafParticle(level, x, y, z, rgb, LeafShapes.pick(state.m_60734_(), RANDOM),
                vine && CaveVines.m_152951_(state));
        if (LeafSeasons.autumn(level)) {
            autumnColour(leaf, state.m_60734_());
        }
        LeafStyles.apply(leaf, state.m_60734_(), RANDOM);
        // Any hanging block, cave vine or regular vine, gives a smaller leaf.
        if (hanging(state)) {
            leaf.small();
        }
        add(mc, leaf);
        return leaf;
    }

    /** The first pusher whose box contains a point, or null. */
    static Pusher pusherAt(double x, double y, double z, boolean onWater) {
        // The first match wins, in the order the entity query returned them, so overlapping
        // pushers are never combined.
        for (Pusher p : PUSHERS) {
            AABB box = p.box();
            // The box is widened by a quarter block on each horizontal side before testing.
            if (x < box.f_82288_ - 0.25 || x > box.f_82291_ + 0.25 || z < box.f_82290_ - 0.25 || z > box.f_82293_ + 0.25) {
                continue;
            }
            // On water the reach goes above the box's top; otherwise a block above its feet.
            double top = onWater ? box.f_82292_ + 0.3 : box.f_82289_ + 1;
            // For a box whose bottom is at y 64 off water, a leaf counts between 63.3 and 65. On
            // water the upper limit is 0.3 above the box's top instead.
            if (y > box.f_82289_ - 0.7 && y < top) {
                return p;
            }
        }
        return null;
    }

    /** Hands a particle to the particle engine. */
    static void add(Minecraft mc, Particle particle) {
        mc.f_91061_.m_107344_(particle);
    }

    /** Rolls for leaves at the known leaf blocks, skipping those no longer open below. */
    private static void leaves(Minecraft mc, ClientLevel level, double scale) {
        if (LEAVES.isEmpty()) {
            return;
        }
        int max = LeafConfig.MAX.get();

        // With RAIN_BOOST 3, full rain gives a factor of 3, half rain gives 2, and no rain gives
        // 1.
        double rain = 1 + (LeafConfig.RAIN_BOOST.get() - 1) * level.m_46722_(1);
        // The gust factor is 1 plus twice the value LeafClient.gust returns.
        double gust = 1f + 2f * LeafClient.gust();
        // For example, 500 shortlisted leaf blocks at density 1, with every other factor 1, expect
        // 0.35 leaves per tick.
        int n = rolls(LEAVES.size() * LEAF_CHANCE * LeafConfig.DENSITY.get() * rain * gust * LeafSeasons.rate(level) * scale);
        // One lookup for the whole pass, not two per candidate.
        boolean autumn = LeafSeasons.autumn(level);
        for (int i = 0; i < n; i++) {
            // The cap is checked before each spawn, because spawns in this loop raise the count.
            if (DriftParticle.count(DriftParticle.Kind.LEAF) >= max) {
                break;
            }
            // Blocks are drawn with replacement, so the same block can be picked twice in one
            // pass.
            POS.m_122188_(LEAVES.getLong(RANDOM.m_188503_(LEAVES.size())));
            BlockState state = level.m_8055_(POS);
            // It may have been broken since the last scan.
            if (!state.m_204336_(BlockTags.f_13035_)
                    || !worthSpawning(POS.m_123341_() + 0.5, POS.m_123342_() + 0.5, POS.m_123343_() + 0.5)) {
                continue;
            }

            // The colour is read before POS is moved down, so it belongs to the leaf block rather
            // than the block below.
            int rgb = leafColour(mc, level, state, POS.m_7949_());

            // Moves POS down one block; the block below may have changed since the scan.
            if (!openBelow(level.m_8055_(POS.m_122173_(Direction.DOWN)))) {
                continue;
            }
            LeafParticle leaf = new LeafParticle(level,
                    POS.m_123341_() + 0.1 + RANDOM.m_188500_() * 0.8,
                    POS.m_123342_() + 0.95,
                    POS.m_123343_() + 0.1 + RANDOM.m_188500_() * 0.8,
                    rgb, LeafShapes.pick(state.m_60734_(), RANDOM), false);
            if (autumn) {
                autumnColour(leaf, state.m_60734_());
            }
            LeafStyles.apply(leaf, state.m_60734_(), RANDOM);
            add(mc, leaf);
        }
    }

    /** Cave vines and regular vines. */
    private static boolean hanging(BlockState state) {
        // This test decides which list a block goes to in scan and whether a leaf is made small.
        return state.m_60734_() instanceof CaveVines || state.m_60734_() instanceof VineBlock;
    }

    /** Spawns small leaves from cave vines and regular vines, each kind when enabled. */
    private static void vines(Minecraft mc, ClientLevel level, double scale) {
        if (VINES.isEmpty()) {
            return;
        }
        // Both flags are read here because tick runs vines() when either one is on.
        boolean cave = LeafConfig.CAVE_VINES.get();
        boolean plain = LeafConfig.VINES.get();
        int max = LeafConfig.MAX.get();
        // Vine rates ignore rain, gusts and season and use only density and the particle scale.
        int n = rolls(VINES.size() * VINE_CHANCE * LeafConfig.DENSITY.get() * scale);
        for (int i = 0; i < n; i++) {
            if (DriftParticle.count(DriftParticle.Kind.LEAF) >= max) {
                break;
            }
            POS.m_122188_(VINES.getLong(RANDOM.m_188503_(VINES.size())));
            BlockState state = level.m_8055_(POS);
            boolean glowVine = state.m_60734_() instanceof CaveVines;
            // Cave vines need CAVE_VINES; anything else must still be a VineBlock and need VINES,
            // so a block replaced since the scan is dropped.
            if (!(glowVine ? cave : plain && state.m_60734_() instanceof VineBlock)) {
                continue;
            }
            // Regular vines keep only about a third of their rolls.
            if (!glowVine && RANDOM.m_188501_() > 0.30f) {
                continue;
            }
            if (!worthSpawning(POS.m_123341_() + 0.5, POS.m_123342_() + 0.5, POS.m_123343_() + 0.5)) {
                continue;
            }

            // Cave vines use a fixed green; other vines take the block's colour.
            int rgb = glowVine ? VINE_GREEN : leafColour(mc, level, state, POS.m_7949_());
            // Vine leaves start inside the middle 60% of the block on all three axes and are
            // always small.
            add(mc, new LeafParticle(level,
                    POS.m_123341_() + 0.2 + RANDOM.m_188500_() * 0.6,
                    POS.m_123342_() + 0.2 + RANDOM.m_188500_() * 0.6,
                    POS.m_123343_() + 0.2 + RANDOM.m_188500_() * 0.6,
                    rgb, LeafShapes.pick(state.m_60734_(), RANDOM), glowVine && CaveVines.m_152951_(state)).small());
        }
    }

    /**
     * In rain, a leaf from a random shortlisted leaf block blows onto a glass block.
     *
     * <p>Skips quietly when there is no glass, no leaf block or not enough rain.
     */
    private static void glass(Minecraft mc, ClientLevel level, double scale) {
        // Glass needs leaf blocks as well, because the leaf's look comes from a random shortlisted
        // leaf block.
        if (GLASS.isEmpty() || LEAVES.isEmpty()) {
            return;
        }
        float rain = level.m_46722_(1);
        // Below a rain level of 0.2, no leaf blows onto glass.
        if (rain < 0.2f) {
            return;
        }
        int max = LeafConfig.MAX.get();
        // Scaled by rain, gusts, thunder and season; only the first few glass blocks count.
        int n = rolls(Math.min(GLASS.size(), GLASS_COUNTED) * GLASS_CHANCE * LeafConfig.DENSITY.get() * rain * (1f + 2f * LeafClient.gust())
                * (1f + level.m_46661_(1)) * LeafSeasons.rate(level) * scale);
        for (int i = 0; i < n; i++) {
            if (DriftParticle.count(DriftParticle.Kind.LEAF) >= max) {
                break;
            }

            // The pane is drawn from the full glass list, even though only 60 of its blocks count
            // towards the rate.
            BlockPos pane = BlockPos.m_122022_(GLASS.getLong(RANDOM.m_188503_(GLASS.size())));
            BlockState state = level.m_8055_(pane);
            if (!LeafGlass.is(state)) {
                continue;
            }

            // A random leaf block supplies the leaf's colour, shape and style.
            BlockPos tree = BlockPos.m_122022_(LEAVES.getLong(RANDOM.m_188503_(LEAVES.size())));
            BlockState leaves = level.m_8055_(tree);
            if (!leaves.m_204336_(BlockTags.f_13035_)) {
                continue;
            }

            LeafGlass.Spot spot = LeafGlass.spot(level, pane, state, RANDOM);
            // A null spot from LeafGlass skips this roll without spawning anything.
            if (spot == null || !worthSpawning(spot.x(), spot.y(), spot.z())) {
                continue;
            }
            // Skip spots where leaves already lie.
            if (lyingNear(spot.x(), spot.y(), spot.z()) >= 2) {
                continue;
            }

            int rgb = leafColour(mc, level, leaves, tree);
            // The leaf starts at the spot's from point, and blowOnto then aims it at the spot.
            LeafParticle leaf = new LeafParticle(level, spot.fromX(), spot.fromY(), spot.fromZ(), rgb,
                    LeafShapes.pick(leaves.m_60734_(), RANDOM), false);
            if (LeafSeasons.autumn(level)) {
                autumnColour(leaf, leaves.m_60734_());
            }
            LeafStyles.apply(leaf, leaves.m_60734_(), RANDOM);
            leaf.blowOnto(spot);
            add(mc, leaf);
        }
    }

    /** Warm tints for autumn leaves. */
    private static final int[] AUTUMN = {0xD9822B, 0xC4502A, 0xDDB13A, 0x9A5A2B, 0xE0A040};

    /** Gives most leaves from non-evergreen blocks an autumn tint. */
    private static void autumnColour(LeafParticle leaf, Block block) {
        // Evergreen blocks never change colour; other blocks keep their normal colour in about 30%
        // of cases.
        if (LeafStyles.evergreen(block) || RANDOM.m_188501_() > 0.7f) {
            return;
        }
        // Picks one of the five warm tints uniformly.
        leaf.autumn(AUTUMN[RANDOM.m_188503_(AUTUMN.length)]);
    }

    /**
     * The colour of a leaf block at this position: its block tint, or the average colour of its
     * texture when it has none.
     */
    private static int leafColour(Minecraft mc, ClientLevel level, BlockState state, BlockPos pos) {
        // A tint of -1 means the block has no tint at index 0, so the texture average is used
        // instead.
        int tint = mc.m_91298_().m_92577_(state, level, pos, 0);
        if (tint != -1) {
            return tint;
        }
        // The cache is keyed by Block, so every state of a block shares the average taken from the
        // first state seen. Only untinted blocks ever reach it.
        return LEAF_COLOURS.computeIfAbsent(state.m_60734_(), b -> averageColour(mc, state));
    }

    /**
     * The average colour of a block's particle texture, brightened a little.
     *
     * <p>Returns {@link #FALLBACK_LEAF} when the texture has no opaque pixels or cannot be read.
     */
    private static int averageColour(Minecraft mc, BlockState state) {
        try {
            // Uses the particle sprite of the block state's model and reads its original image
            // through the accessor.
            SpriteContents contents = mc.m_91289_().m_110907_()
                    .m_110882_(state).m_245424_();
            NativeImage image = ((SpriteContentsAccessor) contents)
                    .leafdrift$originalImage();
            long r = 0, g = 0, b = 0;
            int n = 0;
            // Mostly opaque pixels only; the image stores pixels as ABGR.
            for (int y = 0; y < contents.m_245330_(); y++) {
                for (int x = 0; x < contents.m_246492_(); x++) {
                    int p = image.m_84985_(x, y);
                    if ((p >>> 24) < 128) {
                        continue;
                    }
                    r += p & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += (p >> 16) & 0xFF;
                    n++;
                }
            }
            if (n == 0) {
                return FALLBACK_LEAF;
            }
            // A small boost so the averaged colour does not read too dull.
            int rr = (int) Math.min(255, (r / n) * 1.15);
            int gg = (int) Math.min(255, (g / n) * 1.15);
            int bb = (int) Math.min(255, (b / n) * 1.15);
            // The result is packed as 0xRRGGBB with no alpha, the same form as the tints and the
            // fixed colours.
            return (rr << 16) | (gg << 8) | bb;
        } catch (RuntimeException e) {
            // A texture that cannot be read falls back to the default colour.
            return FALLBACK_LEAF;
        }
    }

    private LeafEmitter() {
    }
    /** Lowest and highest block Y of the level. */
    private static int minY(ClientLevel level) {
        return level.m_141937_();
    }

    private static int maxY(ClientLevel level) {
        // The level's upper bound is exclusive, so one is taken off to get the highest block that
        // scan may visit.
        return level.m_151558_() - 1;
    }

    /**
     * Boats and minecarts count alongside living entities as things that burst and push leaves.
     */
    private static boolean isVehicle(Entity e) {
        return e instanceof Boat
                || e instanceof AbstractMinecart;
    }
}
