/*
 * The mod's settings, kept in config/leafdrift.properties. FILE.load reads the file, writing it
 * with every default first when it is missing, then runs the change listeners; a value that is
 * missing or can't be read keeps its default and is logged. While the game runs, a daemon thread
 * watches the folder and loads the file again after every edit, once its writes have stopped, so
 * listeners run off the client thread.
 */
package com.od105.leafdrift;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.slf4j.Logger;

/** Leaf Drift's config file and its values. */
public final class LeafConfig {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** One setting: its key in the file, its default and the value now in force. */
    public static final class Value<T> {
        private final String key;
        private final T fallback;
        private final Function<String, T> parse;
        private final Function<T, String> print;
        /**
         * volatile because the watcher thread writes this while the client thread reads it through
         * get. Each value is replaced whole, so a reader sees either the old value or the new one.
         */
        private volatile T value;

        /**
         * Each Value adds itself to ALL as it is built. Static fields initialise in textual order,
         * so ALL must be declared above the first Value constant; otherwise it would still be null
         * when that constant is built. ALL's order is also the line order of the default file.
         */
        private Value(String key, T fallback, Function<String, T> parse, Function<T, String> print) {
            this.key = key;
            this.fallback = fallback;
            this.parse = parse;
            this.print = print;
            this.value = fallback;
            ALL.add(this);
        }

        public T get() {
            return value;
        }

        /**
         * The text is trimmed before parsing. A missing key or a parse failure resets the setting
         * to its default rather than keeping the previous value, so deleting a line while the game
         * runs restores that default.
         */
        private void read(Properties file) {
            String text = file.getProperty(key);
            if (text == null) {
                LOGGER.warn("Leaf Drift: '{}' is missing from the config, using {}", key, print.apply(fallback));
                value = fallback;
                return;
            }
            try {
                value = parse.apply(text.trim());
            } catch (IllegalArgumentException e) {
                LOGGER.warn("Leaf Drift: can't read '{}' = '{}' in the config, using {}", key, text, print.apply(fallback));
                value = fallback;
            }
        }
    }

    private static final List<Value<?>> ALL = new ArrayList<>();

    /**
     * Only "true" or "false", in any case, is accepted. Boolean.parseBoolean alone would read any
     * other text as false.
     */
    private static Value<Boolean> flag(String key, boolean fallback) {
        return new Value<>(key, fallback, text -> {
            if (!text.equalsIgnoreCase("true") && !text.equalsIgnoreCase("false")) {
                throw new IllegalArgumentException(text);
            }
            return Boolean.parseBoolean(text);
        }, String::valueOf);
    }

    private static Value<Double> decimal(String key, double fallback) {
        // Double.valueOf also accepts forms such as 1e3 or NaN, and no range is checked here.
        return new Value<>(key, fallback, Double::valueOf, String::valueOf);
    }

    private static Value<Integer> whole(String key, int fallback) {
        // Integer.valueOf rejects decimals, so radius=20.5 is logged and the setting stays at 20.
        return new Value<>(key, fallback, Integer::valueOf, String::valueOf);
    }

    public static final Value<Boolean> ENABLED = flag("enabled", true);
    public static final Value<Boolean> TRUNK_HITS = flag("trunkHits", true);
    public static final Value<Boolean> BREAK_BURST = flag("breakBurst", true);
    public static final Value<Boolean> EXPLOSIONS = flag("explosions", true);
    public static final Value<Boolean> PROJECTILES = flag("projectiles", true);
    public static final Value<Boolean> CANOPY_CREATURES = flag("canopyCreatures", true);
    public static final Value<Boolean> STORMS = flag("storms", true);
    public static final Value<Boolean> RAIN_WIND = flag("rainWind", true);
    public static final Value<Boolean> PUDDLES = flag("puddles", true);
    public static final Value<Boolean> SOUNDS = flag("sounds", true);
    public static final Value<Boolean> CAVE_VINES = flag("caveVines", true);
    public static final Value<Boolean> VINES = flag("vines", true);
    public static final Value<Boolean> GLASS = flag("glass", true);
    public static final Value<Boolean> PETALS = flag("petals", true);
    public static final Value<Boolean> NEEDLES = flag("needles", true);
    public static final Value<Boolean> GUESS_SHAPES = flag("guessShapes", true);
    public static final Value<Boolean> BERRY_GLOW = flag("berryGlow", true);
    public static final Value<Boolean> FROST = flag("frost", true);
    public static final Value<Boolean> GATHER = flag("gather", true);
    public static final Value<Boolean> PLAYER_PUSH = flag("playerPush", true);
    public static final Value<Boolean> RIPPLES = flag("ripples", true);
    public static final Value<Boolean> SEASONS = flag("seasons", true);
    public static final Value<Boolean> WET = flag("wet", true);

    public static final Value<Double> WIND = decimal("wind", 1.0);
    public static final Value<Double> SIZE = decimal("size", 1.0);
    public static final Value<Double> FALL_SPEED = decimal("fallSpeed", 1.0);
    public static final Value<Double> SWAY = decimal("sway", 1.0);
    public static final Value<Double> DENSITY = decimal("density", 1.0);
    public static final Value<Double> RAIN_BOOST = decimal("rainBoost", 3.0);
    public static final Value<Double> SOUND_VOLUME = decimal("soundVolume", 1.0);

    public static final Value<Integer> RADIUS = whole("radius", 20);
    public static final Value<Integer> MAX = whole("max", 400);
    public static final Value<Integer> GROUND_SECONDS = whole("groundSeconds", 30);
    public static final Value<Integer> HEAP_SECONDS = whole("heapSeconds", 90);
    public static final Value<Integer> GLASS_SECONDS = whole("glassSeconds", 20);
    public static final Value<Integer> WATER_SECONDS = whole("waterSeconds", 20);

    /** Leaf shape rules, "target=shape", comma separated; a target starting with # is a block tag. */
    public static final Value<List<String>> SHAPES = new Value<>("shapes", List.of(
            "minecraft:oak_leaves=lobed", "minecraft:dark_oak_leaves=lobed", "minecraft:birch_leaves=round",
            "minecraft:spruce_leaves=slim", "minecraft:jungle_leaves=heart", "minecraft:acacia_leaves=tiny",
            "minecraft:azalea_leaves=tiny", "minecraft:flowering_azalea_leaves=tiny",
            "minecraft:cherry_leaves=oval", "minecraft:mangrove_leaves=pointed"),
            text -> text.isEmpty() ? List.of() : Arrays.stream(text.split(",")).map(String::trim).toList(),
            list -> String.join(",", list));

    /** The config file itself. */
    public static final Source FILE = new Source("leafdrift.properties");

    /** Loads the settings from a file in a folder and tells the listeners. */
    public static final class Source {
        private final String name;
        /**
         * Copy-on-write, because onChange may add a listener on one thread while the watcher
         * thread iterates the list.
         */
        private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
        /**
         * Read and written only inside watch, which runs under load's lock.
         */
        private Path watched;

        private Source(String name) {
            this.name = name;
        }

        /** Runs after each load, on whichever thread loaded. */
        public void onChange(Runnable listener) {
            listeners.add(listener);
        }

        /** Reads the file in the folder, writing it with every default when missing, and watches it. */
        public synchronized void load(Path configDir) {
            // The file is read before the watcher starts, so listeners have already run with the
            // loaded values by the time edits are being watched.
            read(configDir.resolve(name));
            watch(configDir);
        }

        private void read(Path path) {
            Properties file = new Properties();
            try {
                // If writing the defaults fails, the IOException lands in the catch below, and
                // every setting then logs itself as missing and takes its default.
                if (Files.notExists(path)) {
                    writeDefaults(path);
                }
                try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                    file.load(in);
                }
            } catch (IOException | IllegalArgumentException e) {
                LOGGER.warn("Leaf Drift: can't read the config {}, using defaults", path, e);
            }
            // Values are read even after a failed load, from whatever the Properties object holds
            // by then.
            for (Value<?> value : ALL) {
                value.read(file);
            }
            // Listeners run on the thread that did the load: the caller of load, or the watcher
            // thread.
            listeners.forEach(Runnable::run);
        }

        private static void writeDefaults(Path path) throws IOException {
            Files.createDirectories(path.getParent());
            try (Writer out = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                out.write("# Leaf Drift settings; edits are read again while the game runs.\n");
                for (Value<?> value : ALL) {
                    // Keys are written in ALL's order, which is the order in which the constants
                    // are declared.
                    out.write(value.key + "=" + printDefault(value) + "\n");
                }
            }
        }

        private static <T> String printDefault(Value<T> value) {
            return value.print.apply(value.fallback);
        }

        /** One daemon thread a folder, loading the file again whenever it is written. */
        private void watch(Path configDir) {
            // Loading the same folder again rereads the file but starts no second watcher.
            if (configDir.equals(watched)) {
                return;
            }
            // watched is set before registering, so if registering fails, a later load of the same
            // folder does not try again.
            watched = configDir;
            WatchService service;
            try {
                service = configDir.getFileSystem().newWatchService();
                // Only create and modify events are registered, so deleting the file triggers no
                // reload.
                configDir.register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
            } catch (IOException e) {
                LOGGER.warn("Leaf Drift: can't watch {} for config edits", configDir, e);
                return;
            }
            Thread thread = new Thread(() -> {
                try {
                    while (true) {
                        boolean ours = false;
                        // A file still being written keeps sending events; read it once they
                        // have stopped for 100 ms, so a half-written file is never read.
                        for (WatchKey key = service.take(); key != null;
                                key = service.poll(100, TimeUnit.MILLISECONDS)) {
                            // Events for other files in the folder are drained too, but only an
                            // event whose context equals the file name counts.
                            ours |= key.pollEvents().stream()
                                    .anyMatch(event -> name.equals(String.valueOf(event.context())));
                            // Without reset, the key would deliver no further events.
                            key.reset();
                        }
                        if (ours) {
                            // Inside the lambda, this is the Source, the same monitor that load
                            // holds, so a reload never overlaps a load on another thread.
                            synchronized (this) {
                                read(configDir.resolve(name));
                            }
                        }
                    }
                } catch (InterruptedException | ClosedWatchServiceException e) {
                    Thread.currentThread().interrupt();
                }
            }, "Leaf Drift config watcher");
            // As a daemon, this thread does not keep the JVM alive once the other threads have
            // ended.
            thread.setDaemon(true);
            thread.start();
        }
    }

    private LeafConfig() {}
}
