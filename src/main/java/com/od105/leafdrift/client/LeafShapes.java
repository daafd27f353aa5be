/*
 * Chooses a shape index for a leaf falling from a given block. reload() parses config rules into
 * exact-id and tag tables and empties the cache. pick() resolves each block once and caches the
 * result, which may be NONE. It tries the exact id, then tags in config order, then the id-word
 * guesses. It then returns the block's own shape half the time and otherwise a plain shape from 0
 * to 3. Because results are cached, reload() or clearCache() must run after the config or tags
 * change.
 */
package com.od105.leafdrift.client;

import com.mojang.logging.LogUtils;
import com.od105.leafdrift.LeafConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;

import org.slf4j.Logger;

/** Resolves which leaf shape a block drops: config rules by block id or tag,
 *  then, if enabled, a guess from words in the block id. Results are cached
 *  per block. */
final class LeafShapes {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Number of plain shapes (0 to 3), drawn when a block's own shape isn't used. */
    private static final int PLAIN = 4;
    /** Chance that a leaf takes its block's own shape. */
    private static final float OWN_SHARE = 0.5f;

    /**
     * Marks a block that has no rule or guess; it is cached like a real shape, so the lookup is
     * not repeated.
     */
    private static final int NONE = -1;

    /**
     * Named shapes take 4 to 11, above the plain range, so a rule never gives a plain shape.
     */
    private static final Map<String, Integer> NAMES = Map.of(
            "slim", 4, "round", 5, "lobed", 6, "maple", 7,
            "tiny", 8, "heart", 9, "oval", 10, "pointed", 11);

    /** Words in a block id path, checked in order, and the shape name each
     *  suggests. */
    private static final String[][] GUESSES = {
            {"maple", "maple"},
            {"birch", "round"}, {"aspen", "round"}, {"poplar", "round"},
            {"pine", "slim"}, {"fir", "slim"}, {"cedar", "slim"}, {"spruce", "slim"},
            {"redwood", "slim"}, {"larch", "slim"}, {"hemlock", "slim"}, {"cypress", "slim"},
            {"willow", "slim"}, {"yew", "slim"},
            {"sakura", "oval"}, {"cherry", "oval"}, {"blossom", "oval"}, {"jacaranda", "oval"},
            {"palm", "pointed"}, {"mahogany", "pointed"}, {"banana", "pointed"},
            {"mangrove", "pointed"}, {"eucalyptus", "pointed"},
            {"jungle", "heart"}, {"linden", "heart"}, {"lime", "heart"},
            {"acacia", "tiny"}, {"azalea", "tiny"}, {"baobab", "tiny"}, {"olive", "tiny"},
            {"vine", "tiny"},
            {"oak", "lobed"}};

    /**
     * Exact block-id rules; a later rule for the same id replaces an earlier one.
     */
    private static final Map<ResourceLocation, Integer> IDS = new HashMap<>();
    /**
     * TAGS and TAG_SHAPES are parallel: entry i of one pairs with entry i of the other, and
     * reload() always adds to both together.
     */
    private static final List<TagKey<Block>> TAGS = new ArrayList<>();
    private static final List<Integer> TAG_SHAPES = new ArrayList<>();

    /** Filled lazily per block. */
    private static final Map<Block, Integer> CACHE = new IdentityHashMap<>();

    /** Reads the config rules, each "target=shape"; a target starting with #
     *  names a block tag. */
    static void reload() {
        IDS.clear();
        TAGS.clear();
        TAG_SHAPES.clear();
        CACHE.clear();
        // Rules without '=' are skipped silently. Rules with an unknown shape name or an id the
        // parser rejects are logged and skipped.
        for (String entry : LeafConfig.SHAPES.get()) {
            int eq = entry.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String target = entry.substring(0, eq).trim();
            // Shape names match regardless of case, e.g. "Maple" gives 7.
            Integer shape = NAMES.get(entry.substring(eq + 1).trim().toLowerCase(Locale.ROOT));
            boolean tag = target.startsWith("#");
            ResourceLocation id = ResourceLocation.m_135820_(tag ? target.substring(1) : target);
            if (shape == null || id == null) {
                LOGGER.warn("Leaf Drift: ignoring leaf shape rule '{}' (shapes: {})", entry, NAMES.keySet());
            } else if (tag) {
                TAGS.add(TagKey.m_203882_(Registries.f_256747_, id));
                TAG_SHAPES.add(shape);
            } else {
                IDS.put(id, shape);
            }
        }
    }

    static void clearCache() {
        CACHE.clear();
    }

    static int pick(Block block, RandomSource random) {
        // computeIfAbsent stores NONE too, so unmatched blocks skip resolve() on later calls.
        int own = CACHE.computeIfAbsent(block, LeafShapes::resolve);
        // E.g. a block resolved to 7 gives 7 when the draw is below 0.5 and 0 to 3 otherwise; a
        // NONE block always draws 0 to 3.
        return own != NONE && random.m_188501_() < OWN_SHARE ? own : random.m_188503_(PLAIN);
    }

    private static int resolve(Block block) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        Integer exact = IDS.get(id);
        if (exact != null) {
            return exact;
        }
        // The first configured tag the block belongs to wins.
        for (int i = 0; i < TAGS.size(); i++) {
            if (block.m_204297_().m_203656_(TAGS.get(i))) {
                return TAG_SHAPES.get(i);
            }
        }
        if (LeafConfig.GUESS_SHAPES.get()) {
            String path = id.m_135815_();
            // The first word found anywhere in the path wins, in table order, e.g.
            // "red_maple_leaves" stops at "maple".
            for (String[] guess : GUESSES) {
                if (path.contains(guess[0])) {
                    return NAMES.get(guess[1]);
                }
            }
        }
        return NONE;
    }

    private LeafShapes() {}
}
