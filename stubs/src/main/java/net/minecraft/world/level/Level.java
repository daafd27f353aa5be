/* Stand-in of Minecraft 1.20.1 for compiling and testing Leaf Drift only: the members the mod and its tests call, plainly done. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * A world of blocks in chunks and sections, with a clock, weather, one biome, entities, and the
 * sounds and vanilla particles it was asked to play, kept for callers to read.
 */
public abstract class Level implements BlockGetter {
    /** A sound played through m_7785_ (stand-in record). */
    public record PlayedSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    private final int minY, height;
    private final ChunkSource chunks;
    private final List<Entity> entities = new ArrayList<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<ParticleOptions> vanillaParticles = new ArrayList<>();
    private long gameTime;
    private float rain, thunder;
    private final Holder<Biome> biome = new Holder.Reference<>(new Biome(0.8f), Set.of());

    protected Level(int minY, int height) {
        this.minY = minY;
        this.height = height;
        this.chunks = new ChunkSource(height >> 4);
    }

    public ChunkSource m_7726_() {
        return chunks;
    }

    public int m_141937_() {
        return minY;
    }

    public int m_151558_() {
        return minY + height;
    }

    public int m_151566_(int sectionY) {
        return sectionY - (minY >> 4);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        int y = pos.m_123342_();
        LevelChunk chunk = chunks.m_7587_(pos.m_123341_() >> 4, pos.m_123343_() >> 4, ChunkStatus.f_62326_, false);
        if (chunk == null || y < minY || y >= m_151558_()) {
            return Blocks.f_50016_.m_49966_();
        }
        return chunk.m_7103_()[m_151566_(y >> 4)].m_62982_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /** Places a block, loading its chunk (stand-in helper). */
    public void setBlock(BlockPos pos, BlockState state) {
        int y = pos.m_123342_();
        if (y >= minY && y < m_151558_()) {
            chunks.loaded(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_7103_()[m_151566_(y >> 4)]
                    .m_62986_(pos.m_123341_() & 15, y & 15, pos.m_123343_() & 15, state);
        }
    }

    /** One above the highest block that blocks motion or holds fluid, or the bottom of the level. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = m_151558_() - 1; y >= minY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            if (!state.m_60812_(this, pos).m_83281_() || !state.m_60819_().m_76178_()) {
                return y + 1;
            }
        }
        return minY;
    }

    public boolean m_46758_(BlockPos pos) {
        return rain > 0.2f && m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_()
                && !biome.m_203334_().m_198904_(pos);
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        return biome;
    }

    public long m_46467_() {
        return gameTime;
    }

    /** Sets the clock (stand-in helper). */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public float m_46722_(float partialTick) {
        return rain;
    }

    public float m_46661_(float partialTick) {
        return thunder;
    }

    /** Sets the weather (stand-in helper). */
    public void setWeather(float rain, float thunder) {
        this.rain = rain;
        this.thunder = thunder;
    }

    public void m_7106_(ParticleOptions type, double x, double y, double z, double xd, double yd, double zd) {
        vanillaParticles.add(type);
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean delayed) {
        sounds.add(new PlayedSound(x, y, z, sound, source, volume, pitch));
    }

    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> test) {
        return entities.stream().filter(e -> e != except && e.m_20191_().m_82381_(area) && test.test(e)).toList();
    }

    /** Adds an entity (stand-in helper). */
    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    /** Advances the clock one tick and moves every entity (stand-in helper). */
    public void tick() {
        gameTime++;
        entities.forEach(Entity::tick);
    }
}
