/*
 * Connects the leaf particle code to three optional mods. Their classes, fields and methods are
 * found by name once and cached in static fields, so reflection lookups are paid only the first
 * time. rainWind reads the wind on demand and caches a unit direction, which rainWindX and
 * rainWindZ then return; callers should read that pair only after rainWind returned true. tick
 * must run regularly to keep the raised flag current for flooded. A lookup that fails turns its
 * feature off, and callers then get false.
 */
package com.od105.leafdrift.client;

import com.mojang.logging.LogUtils;
import com.od105.leafdrift.LeafConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;

/**
 * Optional hooks into Particle Rain, Puddle Flood and Weather Glass. Every reference to those mods
 * is resolved by name through reflection at run time, so none of them is needed to build or run.
 */
final class LeafCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String PUDDLE_ID = "puddleflood:puddle";

    private static final int CHECK_EVERY = 100;

    // Particle Rain's wind lookup, resolved once
    private static Method getWind;
    private static Field windVecX;
    private static Field windVecZ;
    /**
     * windLooked makes the lookup run at most once. Only windAvailable says whether its result may
     * be used, and rainWind clears it when a read fails.
     */
    private static boolean windLooked;
    private static boolean windAvailable;

    /**
     * Unit-length direction from the last successful rainWind. It is left unchanged when rainWind
     * returns false, so it may be stale then.
     */
    private static double rainWindX;
    private static double rainWindZ;

    // Puddle Flood's puddle block, found in the block registry by its id
    private static Block puddle;
    private static boolean puddleLooked;
    private static Field puddleConfig;
    private static Field raiseWaterHeight;

    // Puddle Flood's raiseWaterHeight setting, re-read every CHECK_EVERY ticks
    private static boolean raised = true;
    /**
     * Starting at the limit makes the first tick call do a check at once instead of waiting a full
     * cycle.
     */
    private static int sinceCheck = CHECK_EVERY;

    private static Method glassBlocks;
    private static boolean glassLooked;

    private LeafCompat() {
    }

    /**
     * Reads Particle Rain's wind at the given position and stores its normalized direction.
     * Returns false when the option is off, the mod is missing, or the wind is too weak to use.
     */
    static boolean rainWind(double x, double z) {
        if (!LeafConfig.RAIN_WIND.get() || !lookUpWind()) {
            return false;
        }
        try {
            // The wind is always sampled at a fixed height of 256 rather than at the particle's
            // height, so only x and z vary.
            Object wind = getWind.invoke(null, x, 256.0, z);
            double wx = windVecX.getFloat(wind);
            double wz = windVecZ.getFloat(wind);
            // Normalizing keeps only the direction: a wind of (3, 4) has length 5 and is stored as
            // (0.6, 0.8). Anything shorter than 1e-5 counts as no wind, which also avoids dividing
            // by zero.
            double length = Math.sqrt(wx * wx + wz * wz);
            if (length < 1.0e-5) {
                return false;
            }
            rainWindX = wx / length;
            rainWindZ = wz / length;
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("Leaf Drift: couldn't read the wind from Particle Rain, keeping its own", e);
            // windLooked stays true, so clearing this turns the wind hook off from then on without
            // another lookup.
            windAvailable = false;
            return false;
        }
    }

    /** X component of the last wind direction read by {@link #rainWind}. */
    static double rainWindX() {
        return rainWindX;
    }

    static double rainWindZ() {
        return rainWindZ;
    }

    private static boolean lookUpWind() {
        if (!windLooked) {
            windLooked = true;
            try {
                getWind = Class.forName("pigcart.particlerain.ParticleRain")
                        .getMethod("getWind", double.class, double.class, double.class);
                Class<?> vector = getWind.getReturnType();
                windVecX = vector.getField("x");
                windVecZ = vector.getField("z");
                // only a float vector can be read with getFloat
                windAvailable = windVecX.getType() == float.class && windVecZ.getType() == float.class;
            } catch (ReflectiveOperationException | LinkageError e) {
                windAvailable = false;
            }
        }
        return windAvailable;
    }

    // Refreshes Puddle Flood's raiseWaterHeight setting; falls back to raised on any failure
    static void tick() {
        // After a check resets sinceCheck to 0, calls that raise it to 1 through 99 return here,
        // and the hundredth call reaches 100 and checks again.
        if (++sinceCheck < CHECK_EVERY) {
            return;
        }
        sinceCheck = 0;

        // Without the puddle block there is nothing to read, and raised keeps its default of true.
        if (puddleBlock() == null) {
            return;
        }
        try {
            // Both fields are found on the first check that gets this far and reused on later
            // checks.
            if (puddleConfig == null) {
                puddleConfig = Class.forName("pigcart.puddleflood.config.ConfigManager")
                        .getField("config");
                raiseWaterHeight = puddleConfig.getType().getField("raiseWaterHeight");
            }
            Object config = puddleConfig.get(null);
            // A null config leaves raised as it was rather than forcing either value.
            if (config != null) {
                raised = raiseWaterHeight.getBoolean(config);
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            // Any failure, including one on a later check, assumes water height raising is on.
            raised = true;
        }
    }

    private static Block puddleBlock() {
        if (!puddleLooked) {
            puddleLooked = true;
            // Scans f_256975_ once, comparing each block's m_7981_ key as a string with PUDDLE_ID.
            // If nothing matches, puddle stays null, and later calls return null without scanning
            // again.
            for (Block block : BuiltInRegistries.f_256975_) {
                if (PUDDLE_ID.equals(String.valueOf(BuiltInRegistries.f_256975_.m_7981_(block)))) {
                    puddle = block;
                    break;
                }
            }
        }
        return puddle;
    }

    /** Whether the state is a Puddle Flood puddle and puddle support is enabled. */
    static boolean puddle(BlockState state) {
        Block block = puddleBlock();
        return block != null && LeafConfig.PUDDLES.get() && state.m_60734_() == block;
    }

    /** Whether a puddle sits directly above the given water block while water height raising is on. */
    static boolean flooded(BlockGetter level, BlockPos water) {
        return puddleBlock() != null && raised && puddle(level.m_8055_(water.m_7494_()));
    }

    /**
     * Whether the block is one of Weather Glass's glass blocks. The lookup is disabled for good
     * once it fails.
     */
    static boolean weatherGlass(Block block) {
        if (!glassLooked) {
            glassLooked = true;
            try {
                glassBlocks = Class.forName("com.duffopuffo.weatherglass.client.GlassBlocks")
                        .getMethod("all");
            } catch (ReflectiveOperationException | LinkageError e) {
                glassBlocks = null;
            }
        }
        if (glassBlocks == null) {
            return false;
        }
        try {
            // all() is called on every query, so its collection is never cached here. A result
            // that isn't a Collection, including null, counts as not glass.
            return glassBlocks.invoke(null) instanceof Collection<?> all && all.contains(block);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Because glassLooked stays true, a failed call disables the glass check from then on.
            glassBlocks = null;
            return false;
        }
    }
}
