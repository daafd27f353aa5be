/*
 * One test a job, through the mod as the host joins it: the @Mod class and LeafDrift.init for the
 * start, LeafClient.tick for ticks and the LeafBursts hooks for events, on a world the test builds.
 */
package com.od105.leafdrift.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.od105.leafdrift.LeafConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sereneseasons.api.season.ISeasonState;
import sereneseasons.api.season.SeasonHelper;

class JobsTest {
    /**
     * JUnit gives each test a new folder, so a config file written by one test's Host is never
     * read by another test.
     */
    @TempDir
    Path dir;

    /**
     * Counts leaves through DriftParticle's own count. leavesFallFromLeafBlocksWithAirBelowOnly
     * expects 0 for a second Host right after the first one had leaves, so making a new Host must
     * leave no earlier leaves counted.
     */
    private static int leafCount() {
        return DriftParticle.count(DriftParticle.Kind.LEAF);
    }

    /**
     * Wind speed is the length of the horizontal vector. For example, windX 0.003 and windZ 0.004
     * give 0.005, which is under the calm bound of 0.0071 checked below.
     */
    private static double wind() {
        return Math.hypot(LeafClient.windX(), LeafClient.windZ());
    }

    @Test
    void configIsWrittenWithDefaultsAndRead() throws Exception {
        // Making the first Host is expected to write the properties file with its defaults,
        // including a shapes key.
        new Host(dir);
        String written = Files.readString(dir.resolve("config/leafdrift.properties"));
        assertTrue(written.contains("radius=20") && written.contains("enabled=true") && written.contains("shapes="));
        // The second Host, in a subfolder, starts from the given lines, and LeafConfig must read
        // them back as an int and a double.
        new Host(dir.resolve("other"), "radius=7", "wind=2.5");
        assertEquals(7, LeafConfig.RADIUS.get());
        assertEquals(2.5, LeafConfig.WIND.get());
    }

    @Test
    void editedConfigIsAppliedOnTheNextTick() throws Exception {
        Host host = new Host(dir);
        Block oak = Host.state("oak_leaves").m_60734_();
        // The rule maps oak leaves to shape 7. The before sample must lack 7, so the edit takes no
        // effect until the next tick rereads the file.
        host.editConfig("shapes=minecraft:oak_leaves=maple");
        Set<Integer> before = new HashSet<>(), after = new HashSet<>();
        RandomSource random = RandomSource.m_216327_();
        for (int i = 0; i < 200; i++) {
            before.add(LeafShapes.pick(oak, random));
        }
        host.tick(1);
        for (int i = 0; i < 200; i++) {
            after.add(LeafShapes.pick(oak, random));
        }
        assertFalse(before.contains(7));
        assertTrue(after.contains(7));
    }

    @Test
    void windAndGustsFollowRainAndThunder() {
        Host host = new Host(dir);
        // Two hundred calm ticks let the wind settle before the calm bound and the near-zero gust
        // are checked.
        host.tick(200);
        assertTrue(wind() <= 0.0071, "calm wind " + wind());
        assertEquals(0, LeafClient.gust(), 1e-3);
        host.level.setWeather(1, 1);
        // Within 20 ticks of this weather the wind must climb to at least 0.0169.
        host.tick(20);
        assertTrue(wind() >= 0.0169, "stormy wind " + wind());
        // Gusts come and go, so the loop waits up to 3000 ticks for one of at least 0.5. It stops
        // as soon as one appears, so the gust is still high when checked.
        for (int t = 0; t < 3000 && LeafClient.gust() < 0.5f; t++) {
            host.tick(1);
        }
        assertTrue(LeafClient.gust() >= 0.5f && wind() > 0.04, "gust " + LeafClient.gust());
        host.level.setWeather(0, 0);
        // After 200 clear ticks the gust must have died down below 0.01.
        host.tick(200);
        assertTrue(LeafClient.gust() < 0.01f);
    }

    @Test
    void leavesFallFromLeafBlocksWithAirBelowOnly() {
        Host open = new Host(dir, "density=10");
        open.fill(-3, 70, -3, 3, 70, 3, "oak_leaves");
        open.tick(100);
        assertTrue(leafCount() > 0);
        // The same square at y 64 must shed nothing, so the world the Host builds has no air
        // straight below y 64.
        Host onGround = new Host(dir.resolve("ground"), "density=10");
        onGround.fill(-3, 64, -3, 3, 64, 3, "oak_leaves");
        onGround.tick(100);
        assertEquals(0, leafCount());
    }

    @Test
    void vinesAndCaveVinesShed() {
        Host host = new Host(dir, "density=10");
        host.fill(2, 64, -3, 2, 70, 3, "vine");
        // This makes a wall of vines at x 2 and a wall of lit cave vines at x -2. The halo field
        // tells their leaves apart: it is set on glowing cave-vine leaves and null on plain vine
        // leaves.
        host.fill(-2, 64, -3, -2, 70, 3, Host.state("cave_vines").m_61124_(CaveVines.f_152949_, true));
        host.tick(200);
        assertTrue(host.leaves().stream().anyMatch(l -> Host.field(l, "halo") != null), "no glowing cave-vine leaf");
        assertTrue(host.leaves().stream().anyMatch(l -> Host.field(l, "halo") == null), "no vine leaf");
    }

    @Test
    void leavesSettleOnGlassInRainOnly() {
        Host host = new Host(dir, "density=10");
        host.fill(-3, 70, -3, 3, 70, 3, "oak_leaves");
        // This glass wall at z 8 stands beside the canopy. Two hundred dry ticks must leave no
        // leaf with a glassSpot, then 300 rainy ticks must settle at least one leaf on the glass.
        host.fill(-2, 64, 8, 2, 66, 8, "glass");
        host.tick(200);
        assertTrue(host.leaves().stream().noneMatch(l -> Host.field(l, "glassSpot") != null));
        host.level.setWeather(1, 0);
        host.tick(300);
        assertTrue(host.leaves().stream().anyMatch(l -> Host.flag(l, "onGlass")));
    }

    @Test
    void leafLandsSilentlyAndCrunchesWhenWalkedThrough() {
        Host host = new Host(dir);
        // One leaf is placed by hand 1.5 blocks above the ground top at 64, so 150 ticks are
        // enough for it to land and lie flat.
        LeafParticle leaf = host.drop(3.5, 65.5, 0.5);
        host.tick(150);
        assertTrue(leaf.m_107276_() && Host.flag(leaf, "flat"));
        assertEquals(64.0, leaf.position().f_82480_, 0.01);
        // Landing makes no sound; only the walk-through below should make one.
        assertTrue(host.level.sounds.isEmpty());
        double restX = leaf.position().f_82479_;
        // The player starts 3 blocks west of the leaf and moves 0.1 a tick, so it reaches the leaf
        // after about 30 of the 40 ticks.
        host.player.place(restX - 3, 64, leaf.position().f_82481_);
        host.player.setMotion(0.1, 0, 0);
        host.tick(40);
        assertFalse(host.level.sounds.isEmpty());
        Level.PlayedSound crunch = host.level.sounds.get(0);
        assertEquals("leafdrift:leaf_crunch", crunch.sound().m_11660_().toString());
        // This is the volume of a single crunch; RulesTest shows that crunches merged in one tick
        // play louder.
        assertEquals(0.35f, crunch.volume(), 1e-6);
        assertEquals(restX, crunch.x(), 0.3);
        assertEquals(64.0, crunch.y(), 0.05);
    }

    @Test
    void leafFloatsOnWaterWithARipple() {
        Host host = new Host(dir);
        host.fill(-4, 63, -4, 4, 63, 4, "water");
        LeafParticle leaf = host.drop(2.5, 65, 2.5);
        boolean rippled = false;
        for (int t = 0; t < 150; t++) {
            host.tick(1);
            rippled |= host.ripples() > 0;
        }
        assertTrue(Host.flag(leaf, "floating") && rippled);
        // The expected height is the water top at 63 + 8/9 (about 63.889) plus 0.01, so the leaf
        // rides just above the surface, at about 63.899.
        assertEquals(63 + 8 / 9.0 + 0.01, leaf.position().f_82480_, 0.01);
    }

    @Test
    void leafRidesAWaterfallDownAndFloatsAtItsFoot() {
        // The test runs twice: once with only the falling column, and once with a water cell at
        // the centre of its top, where the leaf can float before it goes over.
        for (boolean afloatOnLip : new boolean[] {false, true}) {
            Host host = new Host(dir);
            host.fill(1, 64, 1, 3, 67, 3, Host.state("water").m_61124_(LiquidBlock.f_54688_, 8));
            host.fill(1, 63, 1, 3, 63, 3, "water");
            if (afloatOnLip) {
                host.fill(2, 67, 2, 2, 67, 2, "water");
            }
            LeafParticle leaf = host.drop(2.5, 68.3, 2.5);
            boolean cascaded = false;
            // The loop ends once the leaf has both cascaded and come to float, so the height check
            // sees it at the foot, below 64.1.
            for (int t = 0; t < 150 && !(cascaded && Host.flag(leaf, "floating")); t++) {
                host.tick(1);
                cascaded |= Host.flag(leaf, "cascading");
            }
            assertTrue(cascaded && Host.flag(leaf, "floating"), "afloat on lip: " + afloatOnLip);
            assertTrue(leaf.position().f_82480_ < 64.1, "floats at " + leaf.position().f_82480_);
        }
    }

    @Test
    void leafBurnsInLava() {
        Host host = new Host(dir);
        host.fill(1, 63, 1, 3, 63, 3, "lava");
        LeafParticle leaf = host.drop(2.5, 64.5, 2.5);
        host.tick(100);
        assertFalse(leaf.m_107276_());
        // The leaf must be gone within 100 ticks, and the vanilla particle type checked here must
        // have been spawned.
        assertTrue(host.level.vanillaParticles.contains(ParticleTypes.f_123762_));
    }

    @Test
    void breakingFoliageBurstsAndBreakingALogFellsItsCrown() {
        Host host = new Host(dir);
        host.fill(-3, 66, -3, 3, 66, 3, "stone");
        host.fill(-3, 67, -3, 3, 69, 3, "oak_leaves");
        host.fill(0, 67, 0, 0, 69, 0, "oak_log");
        BlockPos cut = new BlockPos(3, 69, 3);
        BlockState leaves = host.level.m_8055_(cut);
        // The block is cleared before the hook runs and its former state is passed in, so the hook
        // works from the given state, not the world.
        host.level.setBlock(cut, Blocks.f_50016_.m_49966_());
        LeafBursts.blockBroken(cut, leaves);
        int burst = leafCount();
        // Breaking one leaf block bursts between 5 and 8 leaves at once, without any tick.
        assertTrue(burst >= 5 && burst <= 8, "burst of " + burst);
        BlockPos log = new BlockPos(0, 67, 0);
        BlockState logState = host.level.m_8055_(log);
        host.level.setBlock(log, Blocks.f_50016_.m_49966_());
        LeafBursts.blockBroken(log, logState);
        // Breaking the log adds nothing at once; the felled crown sheds at least 3 more leaves
        // over the next 100 ticks.
        assertEquals(burst, leafCount());
        host.tick(100);
        assertTrue(leafCount() >= burst + 3, "felled crown shed " + (leafCount() - burst));
    }

    @Test
    void hittingATrunkShedsFromTheCrownAbove() {
        // The second world's clock is behind the first's, as in a younger world joined next.
        for (long behind : new long[] {0, 150_000}) {
            Host host = new Host(dir);
            // A clock set back by 150000 ticks must not block the shed, so the hit cooldown treats
            // a clock behind its last stamp as elapsed.
            host.level.setGameTime(host.level.m_46467_() - behind);
            host.fill(0, 64, 0, 0, 67, 0, "oak_log");
            host.fill(-2, 68, -2, 2, 69, 2, "oak_leaves");
            LeafBursts.hitBlock(new BlockPos(0, 64, 0));
            assertTrue(leafCount() >= 2 && leafCount() <= 4, "shed " + leafCount() + ", clock behind by " + behind);
            // Shed leaves start in the gap between the log top at 67 and the leaves at 68, just
            // under the crown.
            assertTrue(host.leaves().stream().allMatch(l -> l.position().f_82480_ > 67 && l.position().f_82480_ < 68));
        }
    }

    @Test
    void anExplosionShedsFromLeavesInItsReach() {
        Host host = new Host(dir);
        host.fill(-2, 70, -2, 2, 71, 2, "oak_leaves");
        // A blast at (20, 66, 20) with reach 4 is too far from the canopy to shed anything; the
        // blast at (0, 68, 0) is expected to shed exactly 70.
        LeafBursts.explosion(20, 66, 20, 4);
        assertEquals(0, leafCount());
        LeafBursts.explosion(0, 68, 0, 4);
        assertEquals(70, leafCount());
    }

    @Test
    void aCreatureMovingThroughTheCanopyShedsLeaves() {
        Host host = new Host(dir);
        host.fill(-8, 64, -8, 8, 64, 8, "oak_leaves");
        LivingEntity creature = new LivingEntity(host.level);
        // Walking east at 0.08 a tick from x -6.5 on top of the layer, the creature covers about
        // 12 blocks in 150 ticks, inside the 17-wide square.
        creature.place(-6.5, 65, 0.5);
        creature.setMotion(0.08, 0, 0);
        host.level.addEntity(creature);
        host.tick(150);
        assertTrue(leafCount() > 0);
    }

    @Test
    void aProjectileThroughFoliageShedsLeaves() {
        Host host = new Host(dir);
        host.fill(3, 64, -2, 3, 66, 2, "oak_leaves");
        Projectile arrow = new Projectile(host.level);
        // At 0.8 a tick the arrow from x -2 reaches the leaf wall at x 3 in about 6 ticks, so 12
        // ticks let it pass through and shed one or two leaves.
        arrow.place(-2, 65.5, 0.5);
        arrow.setMotion(0.8, 0, 0);
        host.level.addEntity(arrow);
        host.tick(12);
        assertTrue(leafCount() >= 1 && leafCount() <= 2, "shed " + leafCount());
    }

    @Test
    void absentOptionalModsAreIgnored() {
        Host host = new Host(dir);
        assertFalse(LeafCompat.rainWind(0, 0));
        assertFalse(LeafCompat.weatherGlass(Host.state("stone").m_60734_()));
        assertFalse(LeafCompat.puddle(Host.state("water")));
        assertFalse(LeafCompat.flooded(host.level, new BlockPos(0, 63, 0)));
        // The SeasonHelper test class is present and says summer, which must give the same answers
        // as no season mod: rate 1 and not autumn.
        assertEquals(1f, LeafSeasons.rate(host.level));
        assertFalse(LeafSeasons.autumn(host.level));
    }

    @Test
    void autumnFromSereneSeasonsRaisesTheFall() {
        // SeasonHelper.season is static and shared by all tests, so the finally block sets it back
        // to summer even when an assertion fails.
        SeasonHelper.season = ISeasonState.Season.AUTUMN;
        try {
            Host host = new Host(dir);
            assertEquals(2.5f, LeafSeasons.rate(host.level));
            assertTrue(LeafSeasons.autumn(host.level));
        } finally {
            SeasonHelper.season = ISeasonState.Season.SUMMER;
        }
    }
}
