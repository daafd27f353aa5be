/*
 * Picks a landing spot on the outside of a glass block for a drifting leaf, and a nearby point for
 * it to drift in from. is() decides once per block, then caches, whether a state counts as glass,
 * by its registry path or by LeafCompat. spot() tries the four horizontal sides from a random
 * start and mostly skips sides not facing into the wind. A side also needs clear cells and sky
 * access in front of it. Rays through the block's shape then find the outer face and the glass
 * thickness. The caches and the scratch position are static and shared across calls with no
 * locking.
 */
package com.od105.leafdrift.client;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Finds spots on the sides of glass blocks where a leaf can settle: a side
 *  with clear cells in front of it, open to the sky, whose face is found by a
 *  ray against the block's shape. */
final class LeafGlass {
    /** Sides tried in turn from a random start, so no side is favoured. */
    private static final Direction[] SIDES = {
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST
    };
    /** How far off the face a spot sits. */
    static final double OFF = 0.012;

    /**
     * Cached is() answer per block, keyed by identity; filled on first lookup and emptied only by
     * clearCache().
     */
    private static final Map<Block, Boolean> KNOWN = new IdentityHashMap<>();
    /** Whether a glass block carries colour, matched by name only. */
    private static final Map<Block, Boolean> TINTED = new IdentityHashMap<>();
    /**
     * Scratch position reused by every clear() and open() probe in spot(), so each probe
     * overwrites the last one.
     */
    private static final BlockPos.MutableBlockPos POS = new BlockPos.MutableBlockPos();

    /** A spot on a glass face, the point a leaf comes from, the face normal,
     *  the glass thickness along it and whether the glass is tinted. */
    record Spot(double x, double y, double z,
                double fromX, double fromY, double fromZ,
                int nx, int nz, double thick, boolean tinted) {}

    static void clearCache() {
        KNOWN.clear();
        TINTED.clear();
    }

    /**
     * Drops the namespace from the registry id, e.g. "minecraft:white_stained_glass" gives
     * "white_stained_glass"; an id without a colon is kept whole, since indexOf gives -1 and
     * substring starts at 0.
     */
    private static String name(Block block) {
        String id = String.valueOf(BuiltInRegistries.f_256975_.m_7981_(block));
        return id.substring(id.indexOf(':') + 1);
    }

    /**
     * True when the block's name contains "glass" or LeafCompat accepts it; the answer is cached,
     * so a later change in LeafCompat's answer is not seen until clearCache().
     */
    static boolean is(BlockState state) {
        // This exit comes before the cache lookup, so states rejected here never enter KNOWN.
        if (state.m_60795_()) {
            return false;
        }
        Block block = state.m_60734_();
        Boolean known = KNOWN.get(block);
        if (known == null) {
            known = name(block).contains("glass") || LeafCompat.weatherGlass(block);
            KNOWN.put(block, known);
        }
        return known;
    }

    /**
     * Judged by name words only, e.g. "red_stained_glass_pane" and "tinted_glass" count as tinted
     * while "glass" does not.
     */
    private static boolean tinted(Block block) {
        return TINTED.computeIfAbsent(block, b -> {
            String name = name(b);
            return name.contains("stained") || name.contains("tinted");
        });
    }

    /** Open to the sky: nothing motion-blocking at or above the cell. */
    private static boolean open(ClientLevel level, BlockPos pos) {
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_();
    }

    /** A cell a leaf can drift through: no fluid and no collision shape. */
    private static boolean clear(ClientLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60819_().m_76178_() && state.m_60812_(level, pos).m_83281_();
    }

    /**
     * Returns null when the shape is empty or no side passes. Otherwise it returns the first side,
     * in rotated random order, that survives the wind skip, the clear and sky checks and the face
     * ray.
     */
    static Spot spot(ClientLevel level, BlockPos glass, BlockState state, RandomSource random) {
        double windX = LeafClient.windX();
        double windZ = LeafClient.windZ();
        double wind = Math.sqrt(windX * windX + windZ * windZ);
        VoxelShape shape = state.m_60808_(level, glass);
        if (shape.m_83281_()) {
            return null;
        }

        /* Start at a random side; sides not turned into the wind are skipped
         *  four times in five. */
        int first = random.m_188503_(4);
        for (int i = 0; i < 4; i++) {
            Direction side = SIDES[(first + i) & 3];
            int nx = side.m_122429_();
            int nz = side.m_122431_();
            // against is the cosine between the side's normal and the direction the wind comes
            // from. With windX=-1, windZ=0, the east side (nx=1) gets -(1*-1)/1 = 1, fully into
            // the wind, and the west side gets -1. Near-zero wind makes every side 1, so none is
            // skipped.
            double against = wind < 1.0E-6 ? 1.0 : -(nx * windX + nz * windZ) / wind;
            if (against < 0.3 && random.m_188501_() < 0.8f) {
                continue;
            }

            /* Count clear cells in front of the side, up to three; one of the
             *  first two must be open to the sky. */
            int free;
            // The loop body is empty; free ends as the number of consecutive clear cells outward,
            // stopping at the first blocked one, so 0 to 3.
            for (free = 0; free < 3
                    && clear(level, POS.m_122154_(glass, nx * (free + 1), 0, nz * (free + 1))); free++) {
            }

            // Rejects the side when the first cell is blocked, or when the first cell is covered
            // and the second is blocked or covered too. E.g. free=1 with the first cell covered
            // fails without looking at the second.
            if (free == 0
                    || (!open(level, POS.m_122154_(glass, nx, 0, nz))
                        && (free < 2 || !open(level, POS.m_122154_(glass, nx * 2, 0, nz * 2))))) {
                continue;
            }

            // u and v lie in 0.15 to 0.85, keeping the spot off the block's edges; u runs along
            // the face and v is the height.
            double u = 0.15 + random.m_188500_() * 0.7;
            double v = 0.15 + random.m_188500_() * 0.7;
            // On the normal axis the point sits at the block centre; the rays built below run from
            // 0.75 outside to 0.75 inside, spanning past both faces of a full block.
            double px = glass.m_123341_() + (nx != 0 ? 0.5 : u);
            double py = glass.m_123342_() + v;
            double pz = glass.m_123343_() + (nz != 0 ? 0.5 : u);
            Vec3 out = new Vec3(px + nx * 0.75, py, pz + nz * 0.75);
            Vec3 in = new Vec3(px - nx * 0.75, py, pz - nz * 0.75);

            /* The ray from outside in must hit the face of this side. */
            BlockHitResult hit = shape.m_83220_(out, in, glass);
            if (hit == null || hit.m_82434_() != side) {
                continue;
            }

            Vec3 at = hit.m_82450_();
            // The same segment cast backwards hits the opposite surface. Thickness is the distance
            // between the two hits along the normal, e.g. hits at x=10.5625 and x=10.4375 give
            // 0.125; a null back hit gives 0.
            BlockHitResult back = shape.m_83220_(in, out, glass);
            double thick = back == null ? 0.0
                    : Math.abs((at.f_82479_ - back.m_82450_().f_82479_) * nx
                    + (at.f_82481_ - back.m_82450_().f_82481_) * nz);

            // far runs from 0.5+free-0.8 to 0.5+free-0.3 out from the centre, e.g. free=1 gives
            // 0.7 to 1.2, which keeps the start inside the cells counted clear.
            double far = 0.5 + free - 0.3 - random.m_188500_() * 0.5;
            // drift moves the start sideways by up to 0.2 either way from u, clamped to 0.1 to 0.9
            // so it stays within the block's width.
            double drift = Mth.m_14008_(u + (random.m_188500_() - 0.5) * 0.4, 0.1, 0.9);
            double fromX = nx != 0 ? glass.m_123341_() + 0.5 + nx * far : glass.m_123341_() + drift;
            double fromZ = nz != 0 ? glass.m_123343_() + 0.5 + nz * far : glass.m_123343_() + drift;
            // The start is 0.15 to 0.65 above the spot, capped at 0.95 into the block's height.
            double fromY = Math.min(py + 0.15 + random.m_188500_() * 0.5, glass.m_123342_() + 0.95);
            // The point is pushed OFF outward along the normal so it sits just in front of the hit
            // face.
            return new Spot(at.f_82479_ + nx * OFF, at.f_82480_, at.f_82481_ + nz * OFF, fromX, fromY, fromZ, nx, nz,
                    thick, tinted(state.m_60734_()));
        }
        return null;
    }

    private LeafGlass() {}
}
