/*
 * The example: plays the host's part from a plain-text script of events, one a line, on the
 * stand-in of Minecraft in stubs/, and prints what the mod did after each event. It makes the
 * mod's @Mod class as Forge would, ticks the client as Minecraft would, and for each hook calls
 * the mod method that its mixin calls. It sits in the mod's client package to read the wind and
 * the particle counts, which the mod keeps package-private, and reads each leaf's mode from its
 * fields.
 *
 * Usage: HostScript [--game-dir DIR] SCRIPT  (the config folder is DIR/config)
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.LeafDriftMod;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * One instance plays one whole script, so blocks, entities and particles left by earlier lines
 * stay in place for later ones; every event shares the same Minecraft object and level.
 */
public final class HostScript {
    private final Minecraft mc = new Minecraft();
    private final ClientLevel level = new ClientLevel(-64, 384);
    /**
     * The config listener registered in run releases this semaphore. editConfig drains it before
     * writing and then waits for a permit, so the permits it counts come from loads that started
     * after the drain.
     */
    private final Semaphore reloaded = new Semaphore(0);
    /**
     * Counts the entries of level.sounds that earlier reports have already handled, so each report
     * shows only the sounds played since the previous one.
     */
    private int soundsShown;

    /**
     * Arguments are read left to right. --game-dir takes the next argument, and every other
     * argument becomes the script path, so with several the last one wins. A trailing --game-dir
     * with no value is taken as the script path. Without --game-dir the game folder is target/run,
     * relative to the working directory.
     */
    public static void main(String[] args) throws IOException {
        Path gameDir = Path.of("target", "run");
        String script = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--game-dir") && i + 1 < args.length) {
                gameDir = Path.of(args[++i]);
            } else {
                script = args[i];
            }
        }
        // The script is read whole before the mod is made, so a missing or unreadable script fails
        // before anything runs. A missing script argument exits with status 2.
        if (script == null) {
            System.err.println("usage: HostScript [--game-dir DIR] SCRIPT");
            System.exit(2);
        }
        new HostScript().run(gameDir, Files.readAllLines(Path.of(script), StandardCharsets.UTF_8));
    }

    private void run(Path gameDir, List<String> lines) {
        // Forge finds the config folder, then makes the mod's entry class.
        FMLPaths.loadAbsolutePaths(gameDir);
        new LeafDriftMod();
        // The mod is made before this listener is registered, so any load during construction
        // releases no permit. Only later reloads add permits.
        LeafConfig.FILE.onChange(reloaded::release);
        System.out.println("config: " + FMLPaths.CONFIGDIR.get().resolve("leafdrift.properties"));
        // The level is set on mc.f_91073_ before any event runs. The player exists only after the
        // first player line, so ticks before then skip the camera setup.
        mc.f_91073_ = level;
        for (int i = 0; i < lines.size(); i++) {
            // Everything from # to the end of the line is dropped before trimming, so comment
            // lines and blank lines print no report. Reported numbers are the file's own line
            // numbers, which is the list index plus one.
            String line = lines.get(i).replaceAll("#.*", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            // Any RuntimeException from parsing, playing or reporting skips the line with a
            // message, and the script carries on. This includes a NumberFormatException, a wrong
            // word count, or the IllegalStateException thrown by editConfig.
            try {
                play(line.split("\\s+"));
                report(i + 1, line);
            } catch (RuntimeException e) {
                System.out.println("line " + (i + 1) + ": skipped '" + line + "': " + e.getMessage());
            }
        }
    }

    /**
     * w[0] is the event name. need counts the exact number of words including that name, so "place
     * 1 64 2 minecraft:stone" has 5.
     */
    private void play(String[] w) {
        switch (w[0]) {
            case "place" -> {
                need(w, 5);
                level.setBlock(pos(w, 1), state(w[4]));
            }
            case "fill" -> {
                need(w, 8);
                BlockPos a = pos(w, 1), b = pos(w, 4);
                BlockState state = state(w[7]);
                // Each pair of corner values is ordered with Math.min and Math.max, so the corners
                // may come in either order. For example, fill 2 64 1 0 64 0 sets 3 × 1 × 2 = 6
                // blocks.
                for (int x = Math.min(a.m_123341_(), b.m_123341_()); x <= Math.max(a.m_123341_(), b.m_123341_()); x++) {
                    for (int y = Math.min(a.m_123342_(), b.m_123342_()); y <= Math.max(a.m_123342_(), b.m_123342_()); y++) {
                        for (int z = Math.min(a.m_123343_(), b.m_123343_()); z <= Math.max(a.m_123343_(), b.m_123343_()); z++) {
                            level.setBlock(new BlockPos(x, y, z), state);
                        }
                    }
                }
            }
            case "player" -> {
                // The motion, as a creature's, is optional and kept until changed.
                if (w.length != 7) {
                    need(w, 4);
                }
                // The player is made and added to the level only on the first player line; later
                // lines move that same entity.
                if (mc.f_91074_ == null) {
                    mc.f_91074_ = new LocalPlayer(level);
                    level.addEntity(mc.f_91074_);
                }
                mc.f_91074_.place(num(w[1]), num(w[2]), num(w[3]));
                if (w.length == 7) {
                    mc.f_91074_.setMotion(num(w[4]), num(w[5]), num(w[6]));
                }
            }
            case "weather" -> {
                need(w, 3);
                level.setWeather((float) num(w[1]), (float) num(w[2]));
            }
            case "creature", "projectile" -> {
                need(w, 7);
                // Each creature or projectile line adds a new entity, and this script never
                // removes one, so repeated lines add up.
                Entity e = w[0].equals("creature") ? new LivingEntity(level) : new Projectile(level);
                e.place(num(w[1]), num(w[2]), num(w[3]));
                e.setMotion(num(w[4]), num(w[5]), num(w[6]));
                level.addEntity(e);
            }
            case "tick" -> {
                need(w, 2);
                // A count of zero or less plays no tick. A count that is not an integer throws
                // NumberFormatException, and the line is skipped.
                for (int t = Integer.parseInt(w[1]); t > 0; t--) {
                    tick();
                }
            }
            case "break" -> {
                need(w, 4);
                BlockPos at = pos(w, 1);
                // The old state is read before the block is replaced, because both the particle
                // call and LeafBursts.blockBroken need the block that was broken.
                BlockState was = level.m_8055_(at);
                level.setBlock(at, Blocks.f_50016_.m_49966_());
                // The client shows the break particles; the mixin there calls the mod.
                mc.f_91061_.m_107355_(at, was);
                LeafBursts.blockBroken(at, was);
            }
            case "hit" -> {
                need(w, 4);
                // Each tick the player keeps hitting; the mixin calls the mod.
                LeafBursts.hitBlock(pos(w, 1));
            }
            case "explode" -> {
                need(w, 5);
                // The explosion packet was handled; the mixin calls the mod.
                LeafBursts.explosion(num(w[1]), num(w[2]), num(w[3]), (float) num(w[4]));
            }
            case "config" -> {
                need(w, 3);
                editConfig(w[1], w[2]);
            }
            default -> throw new IllegalArgumentException("unknown event " + w[0]);
        }
    }

    /** One client tick; the camera follows the player's eyes, and the tick mixin runs the mod. */
    private void tick() {
        if (mc.f_91074_ != null) {
            Entity p = mc.f_91074_;
            mc.f_91063_.m_109153_().setup(new Vec3(p.m_20185_(), p.m_20186_() + 1.62, p.m_20189_()), 0, 0);
        }
        // m_91398_ runs before LeafClient.tick, in the same order as MinecraftMixin, which injects
        // at the tail of that method.
        mc.m_91398_();
        LeafClient.tick();
    }

    /** Rewrites one line of the config file as a user would, then waits for the mod to read it. */
    private void editConfig(String key, String value) {
        // The file must already exist, since it is read before being rewritten. An IOException
        // becomes an IllegalStateException carrying only its message.
        Path file = FMLPaths.CONFIGDIR.get().resolve("leafdrift.properties");
        try {
            List<String> out = new ArrayList<>();
            boolean found = false;
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                // A key matches only at the start of a line, directly followed by =. So "wind = 2"
                // or a commented-out key does not match and gets a new line appended. Every
                // matching line is rewritten.
                boolean ours = line.startsWith(key + "=");
                found |= ours;
                out.add(ours ? key + "=" + value : line);
            }
            if (!found) {
                out.add(key + "=" + value);
            }
            // Permits from earlier loads are dropped just before the write, so the wait below
            // counts only loads that follow the drain.
            reloaded.drainPermits();
            // Written beside it, then moved over it in one step, so the mod never sees it half written.
            Path next = Files.write(file.resolveSibling(file.getFileName() + ".new"), out, StandardCharsets.UTF_8);
            // If the file system cannot move atomically, Files.move throws an IOException, which
            // the catch below turns into a skipped line.
            Files.move(next, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            // Ten seconds without a load fails the line.
            if (!reloaded.tryAcquire(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("the mod did not read the edited config");
            }
            // One write may be seen as more than one edit; wait until the reads stop.
            while (reloaded.tryAcquire(300, TimeUnit.MILLISECONDS)) {
                reloaded.drainPermits();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void report(int lineNo, String line) {
        Map<String, Integer> modes = new HashMap<>();
        int ripples = 0;
        // Ripples and leaves are counted from the engine's particle list. Any other particle class
        // is ignored here.
        for (Particle p : mc.f_91061_.particles()) {
            if (p instanceof RippleParticle) {
                ripples++;
            } else if (p instanceof LeafParticle leaf) {
                // The flags are tested in a fixed order: onGlass, then floating, cascading and
                // flat. A leaf with several flags set is counted once, under the first one found.
                // A leaf with none is counted as falling, and flat is shown as resting.
                String mode = flag(leaf, "onGlass") ? "on glass" : flag(leaf, "floating") ? "floating"
                        : flag(leaf, "cascading") ? "cascading" : flag(leaf, "flat") ? "resting" : "falling";
                modes.merge(mode, 1, Integer::sum);
            }
        }
        // Wind strength is the length of the (windX, windZ) pair, so 0.3 and 0.4 print as 0.5000.
        // The leaf total comes from DriftParticle.count rather than from the modes summed above.
        // Locale.ROOT keeps the decimal point a dot.
        StringBuilder out = new StringBuilder(String.format(Locale.ROOT,
                "line %d %-28s wind %.4f (%.4f, %.4f) gust %.2f | leaves %d: falling %d, resting %d, floating %d, on glass %d, cascading %d | ripples %d, smoke %d",
                lineNo, line, Math.hypot(LeafClient.windX(), LeafClient.windZ()), LeafClient.windX(), LeafClient.windZ(),
                LeafClient.gust(), DriftParticle.count(DriftParticle.Kind.LEAF), modes.getOrDefault("falling", 0),
                modes.getOrDefault("resting", 0), modes.getOrDefault("floating", 0), modes.getOrDefault("on glass", 0),
                modes.getOrDefault("cascading", 0), ripples, level.vanillaParticles.size()));
        // subList is a view over level.sounds, so it is used in full before soundsShown moves on.
        List<Level.PlayedSound> played = level.sounds.subList(soundsShown, level.sounds.size());
        // Only the newest three are printed; with 5 new sounds, indexes 2 to 4 of played are
        // shown.
        for (Level.PlayedSound s : played.subList(Math.max(0, played.size() - 3), played.size())) {
            out.append(String.format(Locale.ROOT, "%n    sound %s volume %.2f at (%.1f, %.1f, %.1f)",
                    s.sound().m_11660_(), s.volume(), s.x(), s.y(), s.z()));
        }
        if (played.size() > 3) {
            out.append(String.format("%n    (the last 3 of %d sounds)", played.size()));
        }
        soundsShown = level.sounds.size();
        System.out.println(out);
    }

    /**
     * Looks a field up by name on LeafParticle. A missing field throws IllegalStateException, and
     * a field that is not boolean makes getBoolean throw IllegalArgumentException. Either way run
     * reports the line as skipped, although its event has already been played.
     */
    private static boolean flag(LeafParticle leaf, String name) {
        try {
            Field f = LeafParticle.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.getBoolean(leaf);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A block state such as minecraft:water[level=8]. */
    private static BlockState state(String text) {
        int open = text.indexOf('[');
        Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(open < 0 ? text : text.substring(0, open)));
        if (block == null) {
            throw new IllegalArgumentException("unknown block " + text);
        }
        BlockState state = block.m_49966_();
        if (open >= 0) {
            for (String pair : text.substring(open + 1, text.length() - 1).split(",")) {
                String[] kv = pair.split("=");
                state = with(state, block.property(kv[0]), kv.length > 1 ? kv[1] : "");
            }
        }
        return state;
    }

    /**
     * The type parameter ties the parsed value to its property's type so that m_61124_ accepts it.
     * A null property, or a value the property cannot parse, throws IllegalArgumentException.
     */
    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        if (property == null) {
            throw new IllegalArgumentException("unknown property in " + state.m_60734_());
        }
        return state.m_61124_(property, property.m_6215_(value)
                .orElseThrow(() -> new IllegalArgumentException("bad value " + value + " for " + property.m_61708_())));
    }

    /**
     * The count includes the event word, so the message names one fewer: need(w, 5) reports "takes
     * 4 values".
     */
    private static void need(String[] w, int count) {
        if (w.length != count) {
            throw new IllegalArgumentException(w[0] + " takes " + (count - 1) + " values");
        }
    }

    /**
     * Accepts anything Double.parseDouble does, including exponents. Bad text throws
     * NumberFormatException, which skips the line.
     */
    private static double num(String text) {
        return Double.parseDouble(text);
    }

    /**
     * Reads three numbers starting at index from. place and break use w[1..3], and fill's second
     * corner uses w[4..6].
     */
    private static BlockPos pos(String[] w, int from) {
        return BlockPos.m_274561_(num(w[from]), num(w[from + 1]), num(w[from + 2]));
    }
}
