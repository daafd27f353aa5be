/*
 * Test fixture: plays the host on the stand-in as Forge and Minecraft would, around a fresh level
 * with a dirt floor (top at y 64), the player at 0.5 64 0.5, and the mod made through its @Mod
 * class with a config folder of its own. Each host starts its clock past the last one's, since
 * the mod keeps some game times across levels.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.LeafDriftMod;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import net.minecraftforge.fml.loading.FMLPaths;

final class Host {
    private static long clock;

    final Minecraft mc = new Minecraft();
    final ClientLevel level = new ClientLevel(-64, 384);
    final LocalPlayer player = new LocalPlayer(level);
    final Path config;
    private final Semaphore loads = new Semaphore(0);

    /** A host whose config file holds these lines before the mod starts (none: defaults). */
    Host(Path gameDir, String... configLines) {
        FMLPaths.loadAbsolutePaths(gameDir);
        config = FMLPaths.CONFIGDIR.get().resolve("leafdrift.properties");
        try {
            if (configLines.length > 0) {
                Files.createDirectories(config.getParent());
                Files.write(config, List.of(configLines));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new LeafDriftMod();
        LeafConfig.FILE.onChange(loads::release);
        clock += 100_000;
        level.setGameTime(clock);
        mc.f_91073_ = level;
        mc.f_91074_ = player;
        level.addEntity(player);
        player.place(0.5, 64, 0.5);
        fill(-24, 60, -24, 24, 63, 24, "dirt");
        // The first tick on a new level resets the mod's counts and lists.
        tick(1);
    }

    static BlockState state(String id) {
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id)).m_49966_();
    }

    void fill(int x0, int y0, int z0, int x1, int y1, int z1, String id) {
        fill(x0, y0, z0, x1, y1, z1, state(id));
    }

    void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    level.setBlock(new BlockPos(x, y, z), state);
                }
            }
        }
    }

    /** Client ticks: the camera at the player's eyes, the client, then the tick mixin's call. */
    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            mc.f_91063_.m_109153_().setup(new Vec3(player.m_20185_(), player.m_20186_() + 1.62, player.m_20189_()), 0, 0);
            mc.m_91398_();
            LeafClient.tick();
        }
    }

    List<LeafParticle> leaves() {
        return mc.f_91061_.particles().stream().filter(p -> p instanceof LeafParticle).map(p -> (LeafParticle) p).toList();
    }

    long ripples() {
        return mc.f_91061_.particles().stream().filter(p -> p instanceof RippleParticle).count();
    }

    /** A leaf dropped by hand, as the emitter hands leaves to the engine. */
    LeafParticle drop(double x, double y, double z) {
        LeafParticle leaf = new LeafParticle(level, x, y, z, 0x55AA33, 0, false);
        LeafEmitter.add(mc, leaf);
        return leaf;
    }

    /** Rewrites the config file as a user would and waits until the mod has read it. */
    void editConfig(String... lines) throws Exception {
        loads.drainPermits();
        Files.write(config, List.of(lines));
        if (!loads.tryAcquire(20, TimeUnit.SECONDS)) {
            throw new AssertionError("the edited config was not read");
        }
        // One write may be seen as more than one edit; wait until the reads stop.
        while (loads.tryAcquire(300, TimeUnit.MILLISECONDS)) {
            loads.drainPermits();
        }
    }

    /** A private field of a particle, such as a leaf's mode. */
    static Object field(Particle particle, String name) {
        try {
            Field f = LeafParticle.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(particle);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static boolean flag(Particle particle, String name) {
        return (Boolean) field(particle, name);
    }
}
