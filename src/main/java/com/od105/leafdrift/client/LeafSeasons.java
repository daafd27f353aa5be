/*
 * Maps the current Serene Seasons season to a leaf-fall multiplier and an autumn flag. current()
 * first checks the config switch and lookUp(), which resolves the reflective methods only once. It
 * then re-reads the season at most every CHECK_EVERY ticks and otherwise returns the cached value.
 * A failed read turns the api off for as long as the class is loaded, because looked stays true
 * and lookUp() never retries.
 */
package com.od105.leafdrift.client;

import com.mojang.logging.LogUtils;
import com.od105.leafdrift.LeafConfig;

import java.lang.reflect.Method;

import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/** Seasonal leaf fall via Serene Seasons, reached by reflection on its api:
 *  `SeasonHelper.getSeasonState(Level)` and `ISeasonState.getSeason()`.
 *  Without the mod, or if reading fails, seasons are ignored.
 *  Autumn raises the fall rate, winter lowers it. */
final class LeafSeasons {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Game ticks between season lookups. */
    private static final int CHECK_EVERY = 100;

    private enum Season { NONE, SPRING, SUMMER, AUTUMN, WINTER }

    private static Method getSeasonState;
    private static Method getSeason;
    private static boolean looked;
    private static boolean available;

    private static Season season = Season.NONE;
    private static long checkedAt = -CHECK_EVERY;

    static float rate(Level level) {
        return switch (current(level)) {
            case AUTUMN -> 2.5f;
            case WINTER -> 0.15f;
            default -> 1f;
        };
    }

    static boolean autumn(Level level) {
        return current(level) == Season.AUTUMN;
    }

    private static Season current(Level level) {
        if (!LeafConfig.SEASONS.get() || !lookUp()) {
            return Season.NONE;
        }
        long now = level.m_46467_();
        // A drop in game time also forces a re-read, so a backwards jump can't freeze the cached
        // season.
        if (now - checkedAt >= CHECK_EVERY || now < checkedAt) {
            checkedAt = now;
            try {
                Object state = getSeasonState.invoke(null, level);
                // The mod's season constant is matched by name, so its names must equal this
                // enum's; an unknown name throws IllegalArgumentException, which the
                // RuntimeException catch below handles.
                season = Season.valueOf(((Enum<?>) getSeason.invoke(state)).name());
            } catch (ReflectiveOperationException | RuntimeException e) {
                LOGGER.warn("Leaf Drift: couldn't read the season from Serene Seasons, ignoring seasons", e);
                // With looked already true, clearing available makes every later lookUp() return
                // false.
                available = false;
                season = Season.NONE;
            }
        }
        return season;
    }

    private static boolean lookUp() {
        if (!looked) {
            looked = true;
            try {
                // LinkageError is caught as well, covering a class that is found but fails to load
                // or link.
                Class<?> helper = Class.forName("sereneseasons.api.season.SeasonHelper");
                getSeasonState = helper.getMethod("getSeasonState", Level.class);
                getSeason = Class.forName("sereneseasons.api.season.ISeasonState").getMethod("getSeason");
                available = true;
            } catch (ReflectiveOperationException | LinkageError e) {
                available = false;
            }
        }
        return available;
    }

    private LeafSeasons() {}
}
