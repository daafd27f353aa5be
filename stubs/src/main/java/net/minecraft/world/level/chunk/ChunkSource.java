/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

/** The loaded chunks, by chunk x and z. */
public class ChunkSource {
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final int sectionCount;

    public ChunkSource(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    private static long key(int cx, int cz) {
        return (long) cx << 32 | (cz & 0xFFFFFFFFL);
    }

    /** A loaded chunk, or null; this stand-in never loads one. */
    public LevelChunk m_7587_(int cx, int cz, ChunkStatus status, boolean load) {
        return chunks.get(key(cx, cz));
    }

    /** The chunk, made empty when not yet there (stand-in helper for building a world). */
    public LevelChunk loaded(int cx, int cz) {
        return chunks.computeIfAbsent(key(cx, cz), k -> new LevelChunk(sectionCount));
    }
}
