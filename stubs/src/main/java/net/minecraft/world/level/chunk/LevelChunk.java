/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level.chunk;

public class LevelChunk {
    private final LevelChunkSection[] sections;

    public LevelChunk(int sectionCount) {
        sections = new LevelChunkSection[sectionCount];
        for (int i = 0; i < sectionCount; i++) {
            sections[i] = new LevelChunkSection();
        }
    }

    public LevelChunkSection[] m_7103_() {
        return sections;
    }
}
