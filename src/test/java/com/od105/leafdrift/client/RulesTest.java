/*
 * The rules the jobs rest on: shape rules and guesses, styles, the glass side choice, the crunch
 * throttle, config fallbacks and the hit cooldown.
 */
package com.od105.leafdrift.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.od105.leafdrift.LeafConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RulesTest {
    /**
     * One random source serves every draw; the checks compare sets of values, so they do not
     * depend on the order of the draws.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    @TempDir
    Path dir;

    /** A block of another mod, known only by its id. */
    private static Block modded(String id) {
        // This returns the block already registered under the id when an earlier call made it, so
        // repeated calls never register the same id twice.
        Block known = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id));
        return known != null ? known : Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation(id),
                new Block(Shapes.m_83144_(), Shapes.m_83144_(), false));
    }

    private static Set<Integer> shapes(String id) {
        // Ids with a colon become modded blocks, and other ids are looked up through Host.state;
        // 200 picks collect the shapes the block can get.
        Block block = id.contains(":") ? modded(id) : Host.state(id).m_60734_();
        Set<Integer> picked = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            picked.add(LeafShapes.pick(block, RANDOM));
        }
        return picked;
    }

    @Test
    void shapeRulesByIdThenTagThenGuessedWords() {
        // The list mixes a capitalised shape name, a tag rule, an unknown shape, a piece with no
        // equals sign and an invalid id. The bad entries must be skipped without failing the load.
        new Host(dir, "shapes=minecraft:birch_leaves=Maple, #minecraft:leaves=heart, minecraft:oak_leaves=nonsense,"
                + " no-equals, Bad Id=round");
        // Birch gets shape 7 from its id rule, and "Maple" matches whatever its case.
        assertEquals(Set.of(0, 1, 2, 3, 7), shapes("birch_leaves"));
        // The oak id rule names an unknown shape, so oak falls back to the tag rule and gets 9.
        assertEquals(Set.of(0, 1, 2, 3, 9), shapes("oak_leaves"));
        // A modded id containing maple gets 7 by guessing from its words; an id with no known word
        // keeps only the base shapes 0 to 3.
        assertEquals(Set.of(0, 1, 2, 3, 7), shapes("test:red_maple_log"));
        assertEquals(Set.of(0, 1, 2, 3), shapes("test:plain_thing"));
        // With guessing off and no rules, the maple-named block drops back to the base shapes.
        new Host(dir.resolve("off"), "shapes=", "guessShapes=false");
        assertEquals(Set.of(0, 1, 2, 3), shapes("test:red_maple_log"));
    }

    @Test
    void stylesGivePetalsAndNeedles() {
        Host host = new Host(dir);
        assertTrue(LeafStyles.evergreen(Host.state("spruce_leaves").m_60734_()));
        assertFalse(LeafStyles.evergreen(Host.state("oak_leaves").m_60734_()));
        assertTrue(LeafStyles.evergreen(modded("test:pine_leaves")));
        assertFalse(LeafStyles.evergreen(modded("test:pine_log")));
        // pine_leaves counts as evergreen, but pine_log and cherry_pine_leaves do not, so the
        // guess needs leaves in the id and cherry outweighs pine.
        assertFalse(LeafStyles.evergreen(modded("test:cherry_pine_leaves")));
        Block cherry = Host.state("cherry_leaves").m_60734_();
        int petals = 0;
        for (int i = 0; i < 100; i++) {
            LeafParticle leaf = host.drop(0, 70, 0);
            LeafStyles.apply(leaf, cherry, RANDOM);
            // A petal is recognised by a fall speed of exactly 0.018; an ordinary leaf keeps
            // 0.035, as the petals=false case below shows.
            petals += (Float) Host.field(leaf, "fall") == 0.018f ? 1 : 0;
        }
        // Out of 100 cherry leaves, between 31 and 89 must be petals: a mix, not all or none.
        assertTrue(petals > 30 && petals < 90, petals + " petals");
        Host off = new Host(dir.resolve("off"), "petals=false", "guessShapes=false");
        assertFalse(LeafStyles.evergreen(modded("test:pine_leaves")));
        // Spruce stays evergreen with guessing off, while the modded pine loses it, so only the
        // word guess depends on guessShapes.
        assertTrue(LeafStyles.evergreen(Host.state("spruce_leaves").m_60734_()));
        LeafParticle leaf = off.drop(0, 70, 0);
        for (int i = 0; i < 50; i++) {
            LeafStyles.apply(leaf, cherry, RANDOM);
        }
        // Fifty applications never set the petal fall, so petals=false leaves the default 0.035.
        assertEquals(0.035f, (Float) Host.field(leaf, "fall"));
    }

    /** Spots on the pane at x 8, z 8 over many tries; only its east side may be clear. */
    private static List<LeafGlass.Spot> spots(Host host) {
        BlockPos pane = new BlockPos(8, 64, 8);
        // The spot is random, so 400 tries are made and the nulls dropped; an empty list means no
        // try found a place.
        return java.util.stream.IntStream.range(0, 400)
                .mapToObj(i -> LeafGlass.spot(host.level, pane, host.level.m_8055_(pane), RANDOM))
                .filter(java.util.Objects::nonNull).toList();
    }

    @Test
    void glassSpotTakesOnlyAClearSideOpenToTheSky() {
        Host host = new Host(dir);
        host.fill(8, 64, 8, 8, 64, 8, "white_stained_glass_pane");
        // Stone to the north (z 7), south (z 9) and west (x 7) leaves only the east side of the
        // pane clear.
        host.fill(7, 64, 7, 8, 64, 7, "stone");
        host.fill(7, 64, 9, 8, 64, 9, "stone");
        host.fill(7, 64, 8, 7, 64, 8, "stone");
        List<LeafGlass.Spot> open = spots(host);
        assertFalse(open.isEmpty());
        for (LeafGlass.Spot s : open) {
            assertTrue(s.nx() == 1 && s.nz() == 0 && s.tinted());
            // The east face of a pane lies 0.5625 into its block (the centre at 0.5 plus half of
            // the 0.125 thickness), so x is 8.5625 plus OFF.
            assertEquals(8.5625 + LeafGlass.OFF, s.x(), 1e-9);
            assertEquals(0.125, s.thick(), 1e-9);
            assertTrue(s.fromX() > s.x() && s.fromX() < 12);
        }
        // First cell under a roof: the second must be clear and open.
        host.fill(9, 66, 8, 9, 66, 8, "stone");
        assertFalse(spots(host).isEmpty());
        // With the first cell roofed, stone in the second cell at x 10 leaves no spot.
        host.fill(10, 64, 8, 10, 64, 8, "stone");
        assertTrue(spots(host).isEmpty());
        // Now both x 9 and x 10 are stone, so removing the roof still gives no spot.
        host.fill(9, 64, 8, 9, 64, 8, "stone");
        host.fill(9, 66, 8, 10, 66, 8, "air");
        assertTrue(spots(host).isEmpty());
        // Asking for a spot on an air block gives null.
        assertNull(LeafGlass.spot(host.level, new BlockPos(8, 70, 8), Host.state("air"), RANDOM));
    }

    @Test
    void crunchesPlayAtTheCentreAtMostOnceInFiveTicks() {
        Host host = new Host(dir);
        ClientLevel level = host.level;
        long t = level.m_46467_();
        LeafSounds.crunch(0, 64, 0);
        LeafSounds.crunch(3, 64, 0);
        LeafSounds.crunch(3, 64, 3);
        // Three crunches queued before one tick become a single sound at their average point (x 2,
        // z 1), with volume 0.51 instead of 0.35.
        LeafSounds.tick(host.level);
        assertEquals(1, level.sounds.size());
        Level.PlayedSound first = level.sounds.get(0);
        assertEquals(0.51f, first.volume(), 1e-6);
        assertTrue(first.x() == 2 && first.z() == 1);
        // Four ticks later is still inside the five-tick throttle, so no sound plays. The refused
        // crunch is dropped, not carried, since the one at t+5 plays alone at 0.35.
        level.setGameTime(t + 4);
        LeafSounds.crunch(0, 64, 0);
        LeafSounds.tick(level);
        assertEquals(1, level.sounds.size());
        level.setGameTime(t + 5);
        LeafSounds.crunch(0, 64, 0);
        LeafSounds.tick(level);
        assertEquals(2, level.sounds.size());
        assertEquals(0.35f, level.sounds.get(1).volume(), 1e-6);
        // A clock moved back 50 ticks must not hold sounds off.
        level.setGameTime(t - 50);
        LeafSounds.crunch(0, 64, 0);
        LeafSounds.tick(level);
        assertEquals(3, level.sounds.size());
    }

    @Test
    void badOrMissingConfigValuesFallBackToTheirDefaults() {
        // Unparsable numbers, an unknown boolean and empty values fall back to their defaults, as
        // does the absent MAX key. A good value in the same file still applies, and an empty
        // shapes value reads as an empty list.
        new Host(dir, "radius=abc", "enabled=maybe", "wind=2.5", "soundVolume=", "shapes=");
        assertEquals(20, LeafConfig.RADIUS.get());
        assertTrue(LeafConfig.ENABLED.get());
        assertEquals(400, LeafConfig.MAX.get());
        assertEquals(1.0, LeafConfig.SOUND_VOLUME.get());
        assertEquals(2.5, LeafConfig.WIND.get());
        assertEquals(List.of(), LeafConfig.SHAPES.get());
    }

    @Test
    void aConfigFileStillBeingWrittenIsNotReadHalfWritten() throws Exception {
        Host host = new Host(dir, "wind=2.5");
        List<Double> seen = new CopyOnWriteArrayList<>();
        LeafConfig.FILE.onChange(() -> seen.add(LeafConfig.WIND.get()));
        // The file is emptied as if it were mid-write and rewritten 30 ms later. The only reload
        // seen must be the finished one with 3.0, not a fallback from the empty file.
        Files.write(host.config, new byte[0]);
        Thread.sleep(30);
        host.editConfig("wind=3.0");
        assertEquals(List.of(3.0), seen);
    }

    @Test
    void trunkHitsShedAtMostOnceInFiveTicks() {
        Host host = new Host(dir);
        host.fill(0, 64, 0, 0, 67, 0, "oak_log");
        host.fill(-2, 68, -2, 2, 69, 2, "oak_leaves");
        BlockPos trunk = new BlockPos(0, 64, 0);
        long t = host.level.m_46467_();
        LeafBursts.hitBlock(trunk);
        int shed = DriftParticle.count(DriftParticle.Kind.LEAF);
        // Four ticks after a hit, a second hit sheds nothing; at five ticks the trunk sheds again.
        host.level.setGameTime(t + 4);
        LeafBursts.hitBlock(trunk);
        assertEquals(shed, DriftParticle.count(DriftParticle.Kind.LEAF));
        host.level.setGameTime(t + 5);
        LeafBursts.hitBlock(trunk);
        assertTrue(DriftParticle.count(DriftParticle.Kind.LEAF) > shed);
    }
}
