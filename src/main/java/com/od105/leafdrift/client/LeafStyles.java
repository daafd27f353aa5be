/*
 * Assigns each block at most one extra style and applies it by chance to new leaf particles.
 * resolve() runs once per block through the cache. Three specific blocks are matched by identity;
 * other ids are guessed from words, only when GUESS_SHAPES is on and the id mentions a leaf.
 * apply() turns a share of leaves into petals or needles, each behind its own config switch.
 * evergreen() reuses the same cached result.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Per-species extras for falling leaves: pink petals for cherry and
 *  flowering azalea, needles for conifers. Vanilla blocks are matched
 *  directly; other leaves are guessed from their id when guessing is on. */
final class LeafStyles {
    private static final int CHERRY_PINK = 0xF4B3CC;
    private static final int AZALEA_PINK = 0xC66BC4;

    private enum Extra {NONE, CHERRY, AZALEA, PINE}

    /** Words in a leaves block's id that mark blossoms and conifers. */
    private static final String[] BLOSSOM_WORDS = {"sakura", "cherry", "blossom", "jacaranda"};
    private static final String[] PINE_WORDS = {"pine", "fir", "spruce", "larch", "hemlock", "cedar", "redwood"};

    private static final Map<Block, Extra> CACHE = new IdentityHashMap<>();

    static void clearCache() {
        CACHE.clear();
    }

    static void apply(LeafParticle leaf, Block block, RandomSource random) {
        // The style is cached, but the petal and needle switches are read on every call. Toggling
        // those takes effect at once, while a GUESS_SHAPES change waits for clearCache().
        switch (CACHE.computeIfAbsent(block, LeafStyles::resolve)) {
            case CHERRY -> {
                // About 60% of CHERRY leaves, 35% of AZALEA leaves and half of PINE leaves are
                // changed; the rest stay ordinary.
                if (LeafConfig.PETALS.get() && random.m_188501_() < 0.6f) {
                    leaf.petal(CHERRY_PINK);
                }
            }
            case AZALEA -> {
                if (LeafConfig.PETALS.get() && random.m_188501_() < 0.35f) {
                    leaf.petal(AZALEA_PINK);
                }
            }
            case PINE -> {
                if (LeafConfig.NEEDLES.get() && random.m_188501_() < 0.5f) {
                    leaf.needle();
                }
            }
            default -> {}
        }
    }

    static boolean evergreen(Block block) {
        return CACHE.computeIfAbsent(block, LeafStyles::resolve) == Extra.PINE;
    }

    private static Extra resolve(Block block) {
        if (block == Blocks.f_271115_) {
            return Extra.CHERRY;
        }
        if (block == Blocks.f_152471_) {
            return Extra.AZALEA;
        }
        if (block == Blocks.f_50051_) {
            return Extra.PINE;
        }
        // With guessing off, only the three identity matches above can give a style.
        if (!LeafConfig.GUESS_SHAPES.get()) {
            return Extra.NONE;
        }
        String path = BuiltInRegistries.f_256975_.m_7981_(block).m_135815_();
        // Ids without "leaves" or "leaf" get no style, so e.g. "spruce_log" is never styled as
        // PINE.
        if (!path.contains("leaves") && !path.contains("leaf")) {
            return Extra.NONE;
        }
        // Blossom words are tried before pine words, so an id containing both gets petals.
        for (String w : BLOSSOM_WORDS) {
            if (path.contains(w)) {
                return Extra.CHERRY;
            }
        }
        for (String w : PINE_WORDS) {
            if (path.contains(w)) {
                return Extra.PINE;
            }
        }
        return Extra.NONE;
    }

    private LeafStyles() {}
}
