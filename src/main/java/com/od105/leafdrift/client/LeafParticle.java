/*
 * Simulates one client-side falling leaf that drifts through the air, rests on the ground, floats
 * on water, rides waterfalls down and clings to glass panes, and draws itself as a rotated quad.
 * Each call to m_5989_ picks exactly one mode in a fixed order: glass, floating, cascading, a
 * fluid check, then kicked, sliding, pushed, resting or airborne. Each mode updates velocity and
 * usually ends by moving through m_6257_ and refreshing the fade. Helpers such as settleOnWater,
 * startCascade, leaveWater, blowOnto, letGo, kick, slide and fling switch modes by resetting the
 * flags and lifetime that the other modes read. paint picks a pane-flat, lying-flat or
 * camera-facing rotation, and draw layers optional glow quads around the base quad.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * A DriftParticle of Kind.LEAF. The modifiers petal, autumn, small and needle return this so they
 * can be chained after construction. blowOnto and fling are the ways other client code redirects a
 * live leaf.
 */
class LeafParticle extends DriftParticle {

    /** Phase offset for the sway, gusts and bobbing. */
    private final float phase;
    /** Signed base spin rate in radians per tick. */
    private final float spin;

    // Resting, floating and waterfall state.
    private int restTicks;
    /**
     * While true, m_5989_ hands every tick to drift, and collision stays off because drift moves
     * the leaf itself.
     */
    private boolean floating;
    /**
     * Eased toward each cell's water level in drift, and used as the height for the bank and ahead
     * lookups.
     */
    private double surface;
    /**
     * Set by startCascade; while true, every tick goes to cascade until the falling column ends.
     */
    private boolean cascading;
    /**
     * While above zero, pouringOver refuses a new cascade. cascade sets it to 40 and only drift
     * counts it down, so a leaf at a waterfall's foot is not sent straight back over.
     */
    private int cascadeCooldown;
    /**
     * When true, paint lays the leaf horizontal and 0.02 higher instead of facing the camera.
     * Landing sets it, and every path back into the air clears it.
     */
    private boolean flat;
    private int kicked;           // ticks left of a kick into the air
    private int sliding;          // ticks left of a slide along the ground
    /**
     * snagged compares this with cellHere, so a slide only catches on leaves outside the cell it
     * started from.
     */
    private long restCell;        // half-block cell the slide started from
    /**
     * Ticks before a pushed floating leaf may spawn another ripple; set to 8 after each ripple.
     */
    private int rippleCooldown;
    /**
     * Mask sprite drawn fullbright over the leaf. draw shows the halo only when this is non-null,
     * so petal and needle clearing it turns off both glow layers.
     */
    private TextureAtlasSprite glow;

    // Falling motion: drop speed, sway, and a slowly turning axis the sway swings along.
    private float fall = 0.035F;
    /**
     * Sway amplitude. It also scales the eddy noise relative to the default 0.05, so a needle's
     * 0.008 both narrows its swing and cuts its eddies to 0.16 of a leaf's.
     */
    private float swayAmp = 0.05F;
    /**
     * Sway phase advance per tick, before swingPace and the mood-driven paceNow multiply it.
     */
    private float swayFreq = 0.12F;
    /**
     * Multiplier on spin while airborne; a tumble caps it at 1.
     */
    private float spinMul = 1F;
    /**
     * About one leaf in five starts circling instead of swinging, and each mood change has a 12%
     * chance to flip it.
     */
    private boolean spiral = f_107223_.m_188501_() < 0.2F;
    /**
     * Fixed per-leaf factors: width from 0.75 to 1.25 and pace from 0.85 to 1.2, so neighbouring
     * leaves never swing in lockstep.
     */
    private final float swingWidth = 0.75F + f_107223_.m_188501_() * 0.5F;
    private final float swingPace = 0.85F + f_107223_.m_188501_() * 0.35F;
    /**
     * The previous tick's primary sine. The swinging roll adds its change, so the leaf banks as it
     * swings.
     */
    private float lastSway;
    /**
     * Current and target sway multipliers. Each tick the Now value closes 7% of the gap to the To
     * value picked at the last mood change.
     */
    private float widthNow = 1F, widthTo = 1F;
    private float paceNow = 1F, paceTo = 1F;
    /**
     * turnTo is a turning rate of up to ±0.08 radians per tick, added to axis through turnNow.
     */
    private float turnNow, turnTo;
    private float swingT;
    /**
     * Horizontal direction, in radians, along which the non-spiral swing runs.
     */
    private float axis = f_107223_.m_188501_() * Mth.f_144832_;
    /**
     * Countdown in ticks to the next random change of width, pace, turn and pattern. It starts at
     * 0 to 19 so leaves spawned together don't change in step, then resets to 10 to 41.
     */
    private int mood = f_107223_.m_188503_(20);
    /**
     * Ticks left of a tumble. During a tumble, sideways sway drops to 30%, the drop becomes 1.55
     * times fall, and the roll spins hard.
     */
    private int tumble;

    // Small random drift that decays over time.
    private double eddyX, eddyZ;

    // Smoothed sway offset.
    private double swingX, swingZ;

    /** Scratch rotation and vector reused while drawing. */
    private static final Quaternionf TURN = new Quaternionf();
    /**
     * Both are static and shared by every leaf. Each paint branch resets TURN with identity or
     * set, and FACING with set, before using them, so no value carries over from another leaf.
     */
    private static final Vector3f FACING = new Vector3f();
    /**
     * Scales water-flow vectors in drift and the random eddy noise in the air.
     */
    private static final double CURRENT = 0.009;

    // Base colour, plus how wet and frosted the leaf is.
    private float baseR, baseG, baseB;
    /**
     * Ranges 0 to 1; at 1, showColour darkens the leaf by 30%.
     */
    private float wet;
    /**
     * Blend toward frost white. Only landing sets it, to 0.45 on snow or ice or 0.2 where it is
     * cold; nothing lowers it again.
     */
    private float frost;
    /**
     * Set when the resting leaf sits in a puddle block. It silences the crunch on kick and slide,
     * and makes weather set wet to 1.
     */
    private boolean puddled;

    /**
     * Extra height added when the leaf is drawn flat, so overlapping resting or floating leaves
     * sit at different heights; it comes from layer.
     */
    private float stack;
    /**
     * Whether stack has been computed for this rest. It is cleared whenever the leaf leaves the
     * ground, so the next landing recomputes it.
     */
    private boolean stacked;
    /**
     * Random offset of up to 0.003 added in layer, so leaves with the same neighbour count still
     * differ in height.
     */
    private final float stackJitter = f_107223_.m_188501_() * 0.003F;

    // Glass mode: the leaf is an adhered piece, not a card facing the camera.
    private LeafGlass.Spot glassSpot;
    /**
     * False while flying toward glassSpot and true once stuck; a non-null glassSpot with this
     * false means the flight is still in progress.
     */
    private boolean onGlass;
    private double slip; // distance still to slip down the pane

    /**
     * Set once when the rain stops while the leaf is on glass. It shortens the lifetime that one
     * time and stops further slips.
     */
    private boolean drying;

    /**
     * True only around the glow quad calls in draw, so the light override returns full brightness
     * for those layers alone.
     */
    private boolean emissive;
    /**
     * Per-leaf pulse phase and rate of the berry halo; the rate is 0.08 to 0.14 radians per tick.
     */
    private final float blinkPhase = f_107223_.m_188501_() * Mth.f_144832_;
    private final float blinkSpeed = 0.08F + f_107223_.m_188501_() * 0.06F;

    /**
     * The pusher found by the last pushed call. pushDirection reads it, so it must only be called
     * after pushed returned true.
     */
    private LeafEmitter.Pusher pusher;
    // Glow sprite drawn around berry leaves.
    private TextureAtlasSprite halo;

    /**
     * Packed block position of the last fluid check; Long.MIN_VALUE forces a check on the next
     * tick.
     */
    private long seenCell = Long.MIN_VALUE;

    // Block a resting leaf is known to lie on.
    private BlockState support;

    /** Drawn top of the block the leaf lies on, or NaN when unknown. */
    private double perchY = Double.NaN;

    // Shared cursor for block lookups.
    private static final BlockPos.MutableBlockPos AT = new BlockPos.MutableBlockPos();

    /** A leaf of the given tint and shape; berry leaves get a glow. */
    LeafParticle(
            ClientLevel level,
            double x,
            double y,
            double z,
            int tint,
            int variant,
            boolean berry) {
        super(level, x, y, z, Kind.LEAF);
        m_108337_(sprite("leaf_" + variant));
        // A berry leaf gets both the mask and the halo sprite.
        if (berry) {
            glow = sprite("leaf_glow_" + variant);
            halo = sprite("berry_glow");
        }
        // Lifetime in the air; landing sets a new one.
        f_107225_ = (int) ((220 + f_107223_.m_188503_(120)) / LeafConfig.FALL_SPEED.get());

        phase = f_107223_.m_188501_() * Mth.f_144832_;
        // Spin in [-0.09, 0.09) radians per tick; its sign fixes the turning direction for the
        // leaf's whole life.
        spin = (f_107223_.m_188501_() - 0.5F) * 0.18F;
        // Sets both the current and the previous roll, so the first frame does not blend up from
        // zero.
        f_107231_ = f_107204_ = f_107223_.m_188501_() * Mth.f_144832_;
        // Two size classes, scaled by the config.
        f_107663_ =
                (f_107223_.m_188499_()
                                ? 0.077F + f_107223_.m_188501_() * 0.042F
                                : 0.105F + f_107223_.m_188501_() * 0.042F)
                * LeafConfig.SIZE.get().floatValue();

        // Random brightness from 0.85 to 1.05, applied to each channel of the packed tint and
        // clamped at 1. For example, tint 0x80C040 at 1.05 gives about 0.53, 0.79 and 0.26.
        float brightness = 0.85F + f_107223_.m_188501_() * 0.2F;
        m_107253_(
                Math.min(1F, ((tint >> 16) & 0xFF) / 255F * brightness),
                Math.min(1F, ((tint >> 8) & 0xFF) / 255F * brightness),
                Math.min(1F, (tint & 0xFF) / 255F * brightness));
        // Stores this colour as the base that frost and wetness later blend from.
        keepColour();

        // Alpha starts at zero and is set each tick by fade.
        f_107230_ = 0F;
        // Motion is driven by tick(), not by vanilla gravity or friction.
        f_107226_ = 0F;
        f_172258_ = 1F;
        // Collision on. m_6257_ only tests blocks while this is set, and the water and glass modes
        // clear it.
        f_107219_ = true;
        m_107250_(0.1F, 0.05F);
        // Start with a slight downward drift.
        f_107216_ = -0.01;
    }

    /**
     * Only the kicked, sliding, pushed and airborne branches fall through to the shared move and
     * fade at the end; every other mode returns early.
     */
    @Override
    public void m_5989_() {
        // Saves the current position and roll as the previous values before any mode moves the
        // leaf, so paint can blend across the tick by partialTicks.
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        f_107204_ = f_107231_;

        // The age is compared and then bumped. A leaf whose age has reached its lifetime is ended
        // through m_107274_ before any movement.
        if (f_107224_++ >= f_107225_) {
            m_107274_();
            return;
        }

        if (glassSpot != null) {
            // On or flying to a pane: no air simulation.
            if (onGlass) {
                cling();
            } else {
                flyToGlass();
            }
            return;
        }

        if (floating) {
            drift();
            return;
        }

        if (cascading) {
            cascade();
            return;
        }

        // Check the fluid when entering a new cell, and every 16 ticks.
        long cell = BlockPos.m_121882_(Mth.m_14107_(f_107212_), Mth.m_14107_(f_107213_), Mth.m_14107_(f_107214_));
        // The every-16-ticks test rechecks even without a change of cell, which catches fluid that
        // flows in around a leaf resting in place.
        if (cell != seenCell || (f_107224_ & 15) == 0) {
            seenCell = cell;
            FluidState fluid = f_107208_.m_6425_(AT.m_122188_(cell));
            // Any non-empty fluid ends normal motion. Lava burns the leaf, falling water with two
            // free blocks below starts a cascade, and anything else makes the leaf float.
            if (!fluid.m_76178_()) {
                // Check again next tick.
                seenCell = Long.MIN_VALUE;
                if (fluid.m_205070_(FluidTags.f_13132_)) {
                    burn();
                } else {
                    BlockPos atPos = BlockPos.m_122022_(cell);
                    // bigDrop needs two blocks below without collision, so a shallow spill makes
                    // the leaf float instead.
                    if (falling(fluid) && bigDrop(atPos)) {
                        startCascade();
                    } else {
                        // Passing false means surfaceAt takes this cell's own level without
                        // climbing.
                        settleOnWater(atPos, fluid, false);
                    }
                }
                return;
            }
        }

        if (kicked > 0) {
            // Kicked up: fall faster and lose sideways speed.
            kicked--;
            // Clearing perchY makes the next landing recompute it.
            perchY = Double.NaN;
            // Gravity of 0.012 per tick acts on the kick's upward speed; for example, 0.08 up
            // becomes -0.016 after 8 ticks.
            f_107216_ -= 0.012;
            f_107215_ *= 0.9;
            f_107217_ *= 0.9;
            f_107231_ += spin * 4F;
        } else if (sliding > 0) {
            // Sliding drags low along the ground, not arcs through the air.
            sliding--;
            perchY = Double.NaN;
            f_107215_ *= 0.82;
            f_107217_ *= 0.82;
            // A fixed downward speed keeps the box pressed to the ground, so collision holds the
            // leaf on it as it moves sideways.
            f_107216_ = -0.04;
            f_107231_ += spin * 2F;
            // Stopping the slide once it reaches other leaves makes pushed leaves pile up.
            if (LeafConfig.GATHER.get() && snagged()) {
                sliding = 0;
                f_107217_ = f_107215_ = 0;
            }
        } else if (f_107218_ && pushed()) {
            // Pushed while resting: either kicked up or slid along.
            if (f_107223_.m_188499_()) {
                kick();
            } else {
                slide();
            }
        } else if (f_107218_) {
            // restTicks of 0 marks a fresh landing; slide sets it to 1 so a leaf that slid skips
            // this setup.
            if (restTicks == 0) {
                // Just landed: set the rest time and check the spot.
                f_107225_ = f_107224_ + restFor(LeafConfig.GROUND_SECONDS.get());
                flat = true;
                perch();
                frostOnLanding();
                puddleOnLanding();
            }
            restTicks++;
            // When perch found a lower drawn top, the leaf sinks 0.05 per tick down to it. With
            // perchY NaN the comparison is false, so the else branch runs.
            if (f_107213_ > perchY) {
                m_107264_(f_107212_, Math.max(perchY, f_107213_ - 0.05), f_107214_);
            } else if (restTicks % 5 == 0 && !held()) {
                // Nothing holds the leaf up any more: fall again.
                restTicks = 0;
                flat = false;
                stacked = false;
                puddled = false;
                stack = 0;
                perchY = Double.NaN;
                f_107216_ = -0.01;
                // Guarantees at least 120/FALL_SPEED ticks to fall, which is 120 ticks at speed 1.
                f_107225_ = Math.max(f_107225_, f_107224_ + (int) (120 / LeafConfig.FALL_SPEED.get()));
                f_107230_ = fade(0.05F, 0.12F);
                return;
            }
            // The first rest tick takes a height from the count of lying leaves nearby: 0.004 per
            // leaf, up to 14 leaves.
            if (!stacked) {
                stack = layer(LeafEmitter.lyingNear(f_107212_, f_107213_, f_107214_), 0.004F);
                stacked = true;
            } else if (restTicks % 20 == 0) {
                // Trodden down a step at a time, never sprung back up.
                stack = Math.min(stack, layer(LeafEmitter.lyingNear(f_107212_, f_107213_, f_107214_) - 1, 0.004F));
            }
            if (restTicks % 10 == 0) {
                weather();
            }
            f_107215_ = f_107217_ = 0;
            f_107216_ = 0;
            LeafEmitter.noteLying(f_107212_, f_107213_, f_107214_);
            if (LeafConfig.GATHER.get()) {
                gather();
            }
            f_107230_ = fade(0.05F, 0.12F);
            return;
        } else {
            float speedScale = LeafConfig.FALL_SPEED.get().floatValue();
            float swayScale = LeafConfig.SWAY.get().floatValue();
            // Capped sway strength: scales how much the sway varies and turns.
            float wind = Math.min(1f, swayScale);

            // New targets: width 0.3 to 1.6, pace 0.55 to 1.5, turn ±0.08. Then a 12% chance flips
            // spiral, or, only when wind is above 0, another 12% starts a 7 to 16 tick tumble and
            // swings the axis by up to ±π/2.
            if (--mood <= 0) {
                mood = 10 + f_107223_.m_188503_(32);
                widthTo = 0.3F + f_107223_.m_188501_() * 1.3F;
                paceTo = 0.55F + f_107223_.m_188501_() * 0.95F;
                turnTo = (f_107223_.m_188501_() - 0.5F) * 0.16F;
                float pick = f_107223_.m_188501_();
                if (pick < 0.12F) {
                    spiral = !spiral;
                } else if (pick < 0.24F && wind > 0F) {
                    tumble = 7 + f_107223_.m_188503_(10);
                    axis += (f_107223_.m_188501_() - 0.5F) * Mth.f_144830_;
                }
            }
            // Closing 7% of the gap per tick halves the gap in about 10 ticks, so new targets show
            // gradually.
            widthNow += (widthTo - widthNow) * 0.07F;
            paceNow += (paceTo - paceNow) * 0.07F;
            turnNow += (turnTo - turnNow) * 0.07F;
            axis += turnNow;
            // The pace factor blends from 1 toward paceNow by wind. At a SWAY setting of 0 the
            // factor is 1, so pace variation disappears.
            swingT += swayFreq * swingPace * Mth.m_14179_(wind, 1F, paceNow);

            float s = swingT + phase;
            // Second harmonic at twice the frequency and 0.3 amplitude, offset by the leaf's
            // phase.
            float secondary = Mth.m_14031_(s * 2F + phase * 1.7F) * 0.3F;
            float primary = Mth.m_14031_(s);
            // Sideways reach per tick. At defaults (0.05 × swingWidth 1 × sway 1 × widthNow 1) it
            // is 0.05 blocks before easing.
            double swayDrift = swayAmp * swingWidth * swayScale * Mth.m_14179_(wind, 1F, widthNow);
            double dx, dz, drop;
            // The spiral circles at 80% of the reach and drops 5% faster than fall.
            if (spiral) {
                // Spiral down.
                dx = Mth.m_14089_(s) * swayDrift * 0.8;
                dz = Mth.m_14031_(s) * swayDrift * 0.8;
                drop = fall * 1.05;
                f_107231_ += spin * spinMul * 1.4F;
            } else {
                // Swing back and forth along the turning axis, with a second
                // harmonic across it.
                dx = (Mth.m_14089_(axis) * primary - Mth.m_14031_(axis) * secondary) * swayDrift;
                dz = (Mth.m_14031_(axis) * primary + Mth.m_14089_(axis) * secondary) * swayDrift;
                // Drop speed varies over the swing.
                drop = fall * Mth.m_14179_(wind, 1F, 0.3F + 1.25F * primary * primary);
                // Roll follows the swing.
                f_107231_ += spin * spinMul * 0.5F + (primary - lastSway) * 0.7F * wind;
            }
            // A tumble overrides whichever pattern ran above.
            if (tumble > 0) {
                tumble--;
                dx *= 0.3;
                dz *= 0.3;
                drop = fall * 1.55;
                // Tumbling spins 0.4 radians per tick in the leaf's own direction, reduced only
                // when spinMul is below 1; a needle gets 0.16.
                f_107231_ += (spin < 0 ? -0.4F : 0.4F) * Math.min(1f, spinMul);
            }
            lastSway = primary;

            // Small random eddies that decay.
            eddyX = eddyX * 0.9 + (f_107223_.m_188501_() - 0.5F) * CURRENT * wind * swayAmp / 0.05D;
            // Each tick keeps 90% and adds noise of up to ±0.0045, scaled by wind and
            // swayAmp/0.05, so the drift wanders but stays bounded.
            eddyZ = eddyZ * 0.9 + (f_107223_.m_188501_() - 0.5F) * CURRENT * wind * swayAmp / 0.05D;
            // Ease toward the sway target.
            swingX += (dx - swingX) * 0.4;
            // Closing 40% of the gap per tick smooths the jump when spiral flips or a tumble
            // swings the axis.
            swingZ += (dz - swingZ) * 0.4;

            // Vertical speed closes a quarter of the gap to -drop × FALL_SPEED each tick; for
            // example, it moves from -0.01 toward -0.035 at the default fall.
            f_107216_ += 0.25 * (-drop * speedScale - f_107216_);
            // Add the global wind.
            f_107215_ = swingX + eddyX + LeafClient.windX();
            f_107217_ = swingZ + eddyZ + LeafClient.windZ();

            // The gust swirl turns at 0.25 radians per tick, offset by phase, with a reach of 0.03
            // per unit of gust.
            float gust = LeafClient.gust();
            if (gust > 0F) {
                // Gusts swirl the leaf around and spin it faster.
                float g = f_107224_ * 0.25F + phase;
                f_107215_ += Mth.m_14089_(g) * gust * 0.03;
                f_107217_ += Mth.m_14031_(g) * gust * 0.03;
                f_107231_ += spin * gust * 2F;
            }
        }

        // Moves with collision and updates the on-ground flag that the next tick reads.
        m_6257_(f_107215_, f_107216_, f_107217_);
        f_107230_ = fade(0.05F, 0.12F);
    }

    /**
     * Moves by the requested step with block collision. It sets on-ground only when a downward
     * step was cut short, and zeroes horizontal speed on any axis that was blocked.
     */
    @Override
    public void m_6257_(double dx, double dy, double dz) {
        // Remember the requested motion to tell which axes were blocked.
        double requestedX = dx;
        double requestedY = dy;
        double requestedZ = dz;
        // The openAir pre-check skips the collision solve whenever every block the move could
        // touch is air.
        if (f_107219_ && (dx != 0 || dy != 0 || dz != 0) && !openAir(dx, dy, dz)) {
            Vec3 allowed =
                    Entity.m_198894_(
                            null,
                            new Vec3(dx, dy, dz),
                            m_107277_(),
                            f_107208_,
                            List.of());
            dx = allowed.f_82479_;
            dy = allowed.f_82480_;
            dz = allowed.f_82481_;
        }
        // The box moves only if some motion survives collision.
        if (dx != 0 || dy != 0 || dz != 0) {
            m_107259_(m_107277_().m_82386_(dx, dy, dz));
            m_107275_();
        }
        // On-ground only when falling was stopped; a blocked upward move leaves it false.
        f_107218_ = requestedY != dy && requestedY < 0;
        if (requestedX != dx) {
            f_107215_ = 0;
        }
        if (requestedZ != dz) {
            f_107217_ = 0;
        }
    }

    /**
     * Scans every block the box spans before and after the move, plus half a block below, and
     * returns false at the first block that isn't air. The margin below catches a lower block
     * whose collision shape rises into the leaf's cell.
     */
    private boolean openAir(double dx, double dy, double dz) {
        AABB box = m_107277_();
        int minX = Mth.m_14107_(Math.min(box.f_82288_, box.f_82288_ + dx));
        int maxX = Mth.m_14107_(Math.max(box.f_82291_, box.f_82291_ + dx));
        // Half a block of margin below the box.
        int minY = Mth.m_14107_(Math.min(box.f_82289_, box.f_82289_ + dy) - 0.5);
        int maxY = Mth.m_14107_(Math.max(box.f_82292_, box.f_82292_ + dy));
        int minZ = Mth.m_14107_(Math.min(box.f_82290_, box.f_82290_ + dz));
        int maxZ = Mth.m_14107_(Math.max(box.f_82293_, box.f_82293_ + dz));
        for (int ix = minX; ix <= maxX; ix++) {
            for (int iy = minY; iy <= maxY; iy++) {
                for (int iz = minZ; iz <= maxZ; iz++) {
                    if (!f_107208_.m_8055_(AT.m_122178_(ix, iy, iz)).m_60795_()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** Whether something still holds the resting leaf up; a full-block support is remembered. */
    private boolean held() {
        // Reads the block 0.04 below the leaf. If it is the same state remembered as support, the
        // leaf counts as held without moving.
        BlockState under =
                f_107208_.m_8055_(
                        AT.m_122178_(Mth.m_14107_(f_107212_), Mth.m_14107_(f_107213_ - 0.04), Mth.m_14107_(f_107214_)));
        if (support != null && under == support) {
            return true;
        }
        support = null;
        // This probe moves the leaf for real: with nothing below, it drops 0.04 and reports not
        // held.
        m_6257_(0, -0.04, 0);
        if (!f_107218_) {
            return false;
        }
        // AT is re-aimed because m_6257_ may have moved it inside openAir.
        AT.m_122178_(Mth.m_14107_(f_107212_), Mth.m_14107_(f_107213_ - 0.04), Mth.m_14107_(f_107214_));
        if (under.m_60838_(f_107208_, AT)) {
            support = under;
        }
        return true;
    }

    /**
     * On a block whose collision reaches above its drawn shape, lower the leaf onto
     * the drawn top.
     */
    private void perch() {
        // Acts only when the cell 0.04 below has no collision and the block under that has a
        // collision shape taller than one block with its top within 0.06 of the leaf. perchY then
        // becomes that block's drawn top, capped at one block.
        perchY = Double.NaN;
        AT.m_122178_(Mth.m_14107_(f_107212_), Mth.m_14107_(f_107213_ - 0.04), Mth.m_14107_(f_107214_));
        if (!f_107208_.m_8055_(AT).m_60812_(f_107208_, AT).m_83281_()) {
            return;
        }
        AT.m_122184_(0, -1, 0);
        BlockState below = f_107208_.m_8055_(AT);
        VoxelShape shape = below.m_60812_(f_107208_, AT);
        if (shape.m_83281_() || shape.m_83297_(Direction.Axis.Y) <= 1.0) {
            return;
        }
        if (Math.abs(AT.m_123342_() + shape.m_83297_(Direction.Axis.Y) - f_107213_) > 0.06) {
            return;
        }
        VoxelShape outline = below.m_60808_(f_107208_, AT);
        if (outline.m_83281_()) {
            return;
        }
        // Also remembers the block as support, so held can skip its probe.
        perchY = AT.m_123342_() + Math.min(1.0, outline.m_83297_(Direction.Axis.Y));
        support = below;
    }

    /** Height offset for a leaf lying on top of {@code n} others. */
    private float layer(int n, float step) {
        // Clamps the count to 0..14. For example, 5 neighbours at step 0.004 give 0.02 plus
        // jitter, and a negative recount gives just the jitter.
        return Mth.m_14045_(n, 0, 14) * step + stackJitter;
    }

    /** Whether something moving through the leaf is pushing it. */
    private boolean pushed() {
        // Passes floating so the lookup can treat floating leaves differently.
        pusher = LeafEmitter.pusherAt(f_107212_, f_107213_, f_107214_, floating);
        return pusher != null;
    }

    /** Away from the pusher's centre, plus part of the pusher's own motion. */
    private Vec3 pushDirection() {
        // A direction away from the pusher's centre scaled to 0.05, plus 60% of the pusher's
        // movement. The 0.05 floor on length avoids dividing by zero at the centre; a leaf 0.5
        // east of a still pusher gets (0.05, 0, 0).
        Vec3 center = pusher.box().m_82399_();
        double dx = f_107212_ - center.f_82479_;
        double dz = f_107214_ - center.f_82481_;
        double length = Math.max(0.05, Math.sqrt(dx * dx + dz * dz));
        return new Vec3(
                dx / length * 0.05 + pusher.moveX() * 0.6,
                0.0,
                dz / length * 0.05 + pusher.moveZ() * 0.6);
    }

    /**
     * Turns the leaf into a petal: a new sprite, 80% size, slower fall, more flutter and a paler
     * colour. It overwrites both the colour and the base colour.
     */
    LeafParticle petal(int tint) {
        m_108337_(sprite("petal_" + f_107223_.m_188503_(4)));
        glow = null;
        f_107663_ *= 0.8F;
        // Petals fall slower and flutter more.
        fall = 0.018F;
        swayAmp = 0.06F;
        swayFreq = 0.17F;
        spinMul = 1.8F;
        // Pale the petal toward white by a random amount.
        float whiteness = f_107223_.m_188501_() * 0.35F;
        // Blends each channel by up to 35% toward 1; a red of 0.6 at whiteness 0.2 becomes 0.68.
        m_107253_(
                Mth.m_14179_(whiteness, ((tint >> 16) & 0xFF) / 255F, 1F),
                Mth.m_14179_(whiteness, ((tint >> 8) & 0xFF) / 255F, 1F),
                Mth.m_14179_(whiteness, (tint & 0xFF) / 255F, 1F));
        keepColour();
        return this;
    }

    /**
     * Blends 60 to 90% of the way from the present colour to the packed leafColor, keeping some of
     * the original tint; keepColour then makes the result the base.
     */
    LeafParticle autumn(int leafColor) {
        // Blend the current colour toward the autumn tint.
        float lean = 0.6F + f_107223_.m_188501_() * 0.3F;
        m_107253_(
                Mth.m_14179_(lean, f_107227_, ((leafColor >> 16) & 0xFF) / 255F),
                Mth.m_14179_(lean, f_107228_, ((leafColor >> 8) & 0xFF) / 255F),
                Mth.m_14179_(lean, f_107229_, (leafColor & 0xFF) / 255F));
        keepColour();
        return this;
    }

    /** The leaf's own colour, so frost and puddle-wetting can stand on it. */
    private void keepColour() {
        baseR = f_107227_;
        baseG = f_107228_;
        baseB = f_107229_;
    }

    /** Blend the leaf toward frost white and darken it when wet. */
    private void showColour() {
        final float FROST_R = 0.9F, FROST_G = 0.94F, FROST_B = 1.0F;
        float r = Mth.m_14179_(frost, baseR, FROST_R);
        float g = Mth.m_14179_(frost, baseG, FROST_G);
        float b = Mth.m_14179_(frost, baseB, FROST_B);
        float wetMul = 1.0F - 0.30F * wet;
        m_107253_(r * wetMul, g * wetMul, b * wetMul);
    }

    /** Leaves landing on snow or ice, or where it is cold enough to snow, frost over. */
    private void frostOnLanding() {
        if (!LeafConfig.FROST.get()) {
            return;
        }
        // Probes 0.05 above the leaf so a leaf lying right on a block top checks its own cell,
        // then also checks the block below that.
        BlockPos pos = BlockPos.m_274561_(f_107212_, f_107213_ + 0.05, f_107214_);
        BlockState at = f_107208_.m_8055_(pos);
        BlockState below = f_107208_.m_8055_(pos.m_7495_());
        if (at.m_60713_(Blocks.f_50125_)
                || below.m_60713_(Blocks.f_50127_)
                || below.m_60713_(Blocks.f_152499_)
                || below.m_60713_(Blocks.f_50125_)) {
            frost = 0.45F; // lying on snow or ice - bolder white
        } else if (f_107208_.m_204166_(pos).m_203334_().m_198904_(pos)) {
            frost = 0.2F; // cold enough to snow - a faint frost
        }
        // The colour is only updated when frost was set, so a landing where it is warm leaves the
        // tint alone.
        if (frost > 0F) {
            showColour();
        }
    }

    /** Whether the leaf lies in a puddle. */
    private boolean inPuddle() {
        return LeafCompat.puddle(f_107208_.m_8055_(
                BlockPos.m_274561_(f_107212_, f_107213_ + 0.05, f_107214_)));
    }

    /** Landing in a puddle makes a ripple and soaks the leaf. */
    private void puddleOnLanding() {
        puddled = inPuddle();
        if (!puddled) {
            return;
        }
        if (LeafConfig.RIPPLES.get()) {
            // Ripple from a leaf landing in a puddle, slightly above the leaf and smaller than a
            // water landing's.
            LeafEmitter.add(
                    Minecraft.m_91087_(),
                    new RippleParticle(
                            f_107208_, f_107212_, f_107213_ + 0.012, f_107214_, 0.8F, rippleSize(2.4F)));
        }
        if (LeafConfig.WET.get()) {
            wet = 1F;
            showColour();
        }
    }

    /** Puddles and rain wet the leaf; otherwise it slowly dries. */
    private void weather() {
        // Runs every 10 rest ticks. In a puddle, wet jumps to 1; under rain it rises 0.08 per
        // call; otherwise it falls 0.01, so drying from 1 takes 100 calls, about 1000 ticks.
        // puddled is refreshed even with WET off.
        puddled = inPuddle();
        if (!LeafConfig.WET.get()) {
            return;
        }
        float was = wet;
        BlockPos pos = BlockPos.m_274561_(f_107212_, f_107213_ + 0.05, f_107214_);
        if (puddled) {
            wet = 1F;
        } else if (f_107208_.m_46758_(pos)) {
            wet = Math.min(1F, wet + 0.08F);
        } else {
            wet = Math.max(0F, wet - 0.01F);
        }
        // Recolours only when wetness actually changed.
        if (wet != was) {
            showColour();
        }
    }

    /** Become a thin leaf adhered to a glass pane face (it renders on the surface). */
    void blowOnto(LeafGlass.Spot spot) {
        // With collision off, the straight flight passes through blocks; m_5989_ switches to
        // flyToGlass on the next tick.
        glassSpot = spot;
        onGlass = false;
        f_107219_ = false;
    }

    /** Fly to the pane along a straight line, then begin adhering. */
    private void flyToGlass() {
        // Moves 0.16 blocks per tick straight at the spot, with a small vertical wobble, and snaps
        // onto it once within one step; 1 block away takes 7 ticks.
        double dx = glassSpot.x() - f_107212_;
        double dy = glassSpot.y() - f_107213_;
        double dz = glassSpot.z() - f_107214_;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double speed = 0.16;
        // Fades in by 0.2 per tick, reaching full alpha within 5 ticks.
        f_107230_ = Math.min(1F, f_107230_ + 0.2F);
        f_107231_ += spin * 4F; // tumbles as it goes

        if (dist > speed) {
            m_107264_(
                    f_107212_ + (dx / dist) * speed,
                    f_107213_ + (dy / dist) * speed + Mth.m_14031_(f_107224_ * 0.6F + phase) * 0.012,
                    f_107214_ + (dz / dist) * speed);
        } else {
            m_107264_(glassSpot.x(), glassSpot.y(), glassSpot.z());
            onGlass = true;
            // The glass rest time replaces the lifetime from the moment the leaf sticks.
            f_107225_ = f_107224_ + restFor(LeafConfig.GLASS_SECONDS.get());
            frostOnLanding();
            // A frosted leaf is not also made wet.
            if (frost == 0F && LeafConfig.WET.get()) {
                wet = 1F; // a leaf stuck to a pane starts out wet
                showColour();
            }
        }
    }

    /** Whether the pane this leaf adhered to still stands. */
    private boolean glassBehind() {
        // Checks the block 0.05 behind the leaf, against the pane normal.
        return LeafGlass.is(
                f_107208_.m_8055_(
                        BlockPos.m_274561_(
                                f_107212_ - glassSpot.nx() * 0.05, f_107213_, f_107214_ - glassSpot.nz() * 0.05)));
    }

    /**
     * Cling to the pane: fade in fully, now and then slip down a little, and let go
     * when the time is up or the pane is gone. Once the rain stops the leaf dries and
     * falls off soon.
     */
    private void cling() {
        f_107230_ = Math.min(1F, f_107230_ + 0.2F);

        LeafEmitter.noteLying(f_107212_, f_107213_, f_107214_);

        // Lets go one tick before the lifetime ends, so the leaf gets a fresh fall lifetime in
        // letGo instead of vanishing on the pane.
        if (f_107224_ >= f_107225_ - 1) {
            letGo();
            return;
        }

        // Every 10 ticks the pane is checked. Once the rain level reads under 0.1, the remaining
        // life is cut to 40 to 199 ticks, and only once.
        if (f_107224_ % 10 == 0) {
            if (!glassBehind()) {
                letGo();
                return;
            }
            if (!drying && f_107208_.m_46722_(1F) < 0.1F) {
                drying = true;
                f_107225_ = Math.min(f_107225_, f_107224_ + 40 + f_107223_.m_188503_(160));
            }
        }

        // A wet leaf now and then slips a short way down the pane.
        if (slip <= 0 && !drying && f_107223_.m_188501_() < 0.006F) {
            // About a 0.6% chance per tick, roughly once every 170 ticks, starts a slip of 0.04 to
            // 0.24 blocks.
            slip = 0.04 + f_107223_.m_188501_() * 0.2;
        }
        if (slip > 0) {
            // Slips at most 0.015 per tick and checks the pane at each step, so sliding off a
            // pane's bottom edge releases the leaf.
            double step = Math.min(slip, 0.015);
            slip -= step;
            m_107264_(f_107212_, f_107213_ - step, f_107214_);
            f_107231_ += spin * 0.3F;
            if (!glassBehind()) {
                letGo();
            }
        }
    }

    /** Detach from the pane: drop a hair off the face and resume falling/settling. */
    private void letGo() {
        // Steps 0.08 out along the normal before collision is switched back on, and gives the leaf
        // 200/FALL_SPEED ticks to fall.
        m_107264_(f_107212_ + glassSpot.nx() * 0.08, f_107213_, f_107214_ + glassSpot.nz() * 0.08);
        glassSpot = null;
        onGlass = false;
        f_107219_ = true;
        f_107217_ = f_107215_ = 0;
        f_107216_ = -0.01;
        restTicks = 0;
        flat = false;
        f_107225_ = f_107224_ + (int) (200 / LeafConfig.FALL_SPEED.get());
    }

    LeafParticle small() {
        f_107663_ *= 0.5F;
        return this;
    }

    /**
     * Swaps the sprite and drops the glow, but keeps the colour and size.
     */
    LeafParticle needle() {
        m_108337_(sprite("needle_" + f_107223_.m_188503_(3)));
        glow = null;
        // Pine needles fall fast, almost straight, and tumble slowly.
        fall = 0.07F;
        swayAmp = 0.008F;
        swayFreq = 0.08F;
        spinMul = 0.4F;
        return this;
    }

    /** Throw the leaf with the given velocity; it is airborne again for a moment. */
    void fling(double xv, double yv, double zv) {
        // Unlike kick, this leaves the lifetime alone. It sets 8 to 15 kicked ticks, during which
        // m_5989_ applies gravity and drag instead of sway, and resetting restTicks makes the next
        // landing run its setup again.
        f_107215_ = xv;
        f_107216_ = yv;
        f_107217_ = zv;
        kicked = 8 + f_107223_.m_188503_(8);
        restTicks = 0;
        flat = false;
        stacked = false;
    }

    /** Pushed resting leaf hops up and away. */
    private void kick() {
        // The crunch is skipped in a puddle, and the kick leaves the puddle.
        if (!puddled) {
            LeafSounds.crunch(f_107212_, f_107213_, f_107214_);
        }
        puddled = false;
        Vec3 away = pushDirection();
        f_107215_ = away.f_82479_;
        f_107217_ = away.f_82481_;
        // Upward speed of 0.08 to 0.14, with 6 to 9 kicked ticks.
        f_107216_ = 0.08 + f_107223_.m_188501_() * 0.06;
        kicked = 6 + f_107223_.m_188503_(4);
        restTicks = 0;
        flat = false;
        stacked = false;
        // Guarantees at least 100 more ticks, so a leaf near the end of its rest isn't removed
        // mid-air.
        f_107225_ = Math.max(f_107225_, f_107224_ + 100);
    }

    /** Rest time in ticks, varied by up to 20% either way, at least one second. */
    private int restFor(int seconds) {
        // 30 seconds gives 480 to 719 ticks, and a setting of 0 or 1 second is raised to 20.
        return Math.max(20, (int) (seconds * 20 * (0.8F + f_107223_.m_188501_() * 0.4F)));
    }

    /**
     * Called on every rest tick while GATHER is on.
     */
    private void gather() {
        // Wind now and then sweeps a resting leaf along; the stronger, the likelier.
        double wind2 = LeafClient.windX() * LeafClient.windX() + LeafClient.windZ() * LeafClient.windZ();
        // Base chance of 0.2% per tick, plus 12 times the squared wind speed; a wind of 0.01 adds
        // 0.12%.
        if (f_107223_.m_188501_() < 0.002 + wind2 * 12.0) {
            restCell = cellHere();
            // Slides at 7 times the wind, low along the ground, for 8 to 15 ticks.
            f_107215_ = LeafClient.windX() * 7.0;
            f_107217_ = LeafClient.windZ() * 7.0;
            f_107216_ = -0.04;
            sliding = 8 + f_107223_.m_188503_(8);
            stacked = false;
            return;
        }
        // Leaves in a heap stay a little longer.
        if (restTicks % 20 == 0 && f_107224_ < LeafConfig.HEAP_SECONDS.get() * 20
                && f_107225_ - f_107224_ < 120 && LeafEmitter.lyingNear(f_107212_, f_107213_, f_107214_) >= 2) {
            // Every 20 rest ticks, while age is below HEAP_SECONDS × 20, fewer than 120 ticks
            // remain, and two or more leaves lie near, this adds 60 ticks; the age cap bounds the
            // total extension.
            f_107225_ += 60;
        }
    }

    /** A sliding leaf catches on leaves lying in another cell. */
    private boolean snagged() {
        // Leaves in the starting cell don't count, so a slide can't snag on its own old
        // neighbours.
        return cellHere() != restCell && LeafEmitter.lyingAt(f_107212_, f_107213_, f_107214_) > 0;
    }

    /** Half-block cell of the current position. */
    private long cellHere() {
        // Doubling before flooring gives half-block cells; an x of 3.7 maps to 7.
        return BlockPos.m_121882_(Mth.m_14107_(f_107212_ * 2.0), Mth.m_14107_(f_107213_ * 2.0),
                Mth.m_14107_(f_107214_ * 2.0));
    }

    /** Pushed resting leaf slides along the ground instead of lifting. */
    private void slide() {
        if (!puddled) {
            LeafSounds.crunch(f_107212_, f_107213_, f_107214_);
        }
        Vec3 away = pushDirection();
        // Horizontal speed is 1.3 times a kick's, with 10 to 15 sliding ticks.
        f_107215_ = away.f_82479_ * 1.3;
        f_107217_ = away.f_82481_ * 1.3;
        f_107216_ = -0.04;
        sliding = 10 + f_107223_.m_188503_(6);
        stacked = false;
        restCell = cellHere();
        // Counts as already resting, so coming to a stop doesn't redo the landing.
        restTicks = 1;
        // Guarantees a full rest time after the slide.
        f_107225_ = Math.max(f_107225_, f_107224_ + restFor(LeafConfig.GROUND_SECONDS.get()));
    }

    /**
     * Checks that the state has the FlowingFluid.f_75947_ property before reading it, so fluids
     * without it count as not falling.
     */
    private static boolean falling(FluidState fluid) {
        return fluid.m_61138_(FlowingFluid.f_75947_)
                && fluid.m_61143_(FlowingFluid.f_75947_);
    }

    /** Whether the block below has no collision. */
    private boolean roomBelow(BlockPos at) {
        // Tests collision only, so non-solid blocks still count as room.
        BlockPos below = at.m_7495_();
        return f_107208_.m_8055_(below).m_60812_(f_107208_, below).m_83281_();
    }

    /** Two free blocks below. */
    private boolean bigDrop(BlockPos at) {
        return roomBelow(at) && roomBelow(at.m_7495_());
    }

    /** Whether this cell is the top of a waterfall with room to fall. */
    private boolean pouringOver(BlockPos at, FluidState fluid) {
        // Either this cell or the one beneath may be the falling one, since a floating leaf's
        // surface cell can sit just above the column's first falling block.
        if (cascadeCooldown > 0 || !bigDrop(at)) {
            return false;
        }
        return falling(fluid) || falling(f_107208_.m_6425_(at.m_7495_()));
    }

    /** Height of the water surface at this cell. */
    private double surfaceAt(BlockPos start, FluidState fluid, boolean climb) {
        BlockPos.MutableBlockPos at = start.m_122032_();
        // Optionally climb up to four blocks through still water to its top.
        for (int i = 0; climb && i < 4; i++) {
            // Climbing stops at air or falling water, so a leaf leaving a cascade floats on the
            // top of a still pool up to four blocks deep rather than at the cell it reached.
            FluidState above = f_107208_.m_6425_(at.m_7494_());
            if (above.m_76178_() || falling(above)) {
                break;
            }
            at.m_122184_(0, 1, 0);
            fluid = above;
        }
        // A flooded block is full to the top.
        if (LeafCompat.flooded(f_107208_, at)) {
            return at.m_123342_() + 1.01;
        }
        // Otherwise it is the block's y plus the fluid's height in it plus 0.01; a fluid height of
        // 0.89 at y 62 gives 62.9.
        return at.m_123342_() + fluid.m_76155_(f_107208_, at) + 0.01;
    }

    private float rippleSize(float base) {
        // Leaf size × base × 0.85 to 1.15, clamped to 0.15..1.2; a size of 0.1 with base 3.0 gives
        // about 0.3.
        return Mth.m_14036_(f_107663_ * base * (0.85F + f_107223_.m_188501_() * 0.3F), 0.15F, 1.2F);
    }

    /** Start floating at the water surface. */
    private void settleOnWater(BlockPos at, FluidState fluid, boolean climb) {
        // Collision goes off because drift moves the leaf directly and does its own bank tests.
        floating = true;
        f_107219_ = false;
        surface = surfaceAt(at, fluid, climb);
        // Floating leaves stack at half the ground step, 0.002 per nearby leaf.
        stack = layer(LeafEmitter.lyingNear(f_107212_, surface, f_107214_), 0.002F);
        f_107225_ = f_107224_ + restFor(LeafConfig.WATER_SECONDS.get());
        m_107264_(f_107212_, surface, f_107214_);
        // Setting the previous position equal to the new one means the snap to the surface isn't
        // drawn as a slide.
        f_107209_ = f_107212_;
        f_107210_ = f_107213_;
        f_107211_ = f_107214_;
        if (LeafConfig.RIPPLES.get()) {
            LeafEmitter.add(
                    Minecraft.m_91087_(),
                    new RippleParticle(
                            f_107208_, f_107212_, surface + 0.005, f_107214_, 1.0F, rippleSize(3.0F)));
        }
    }

    /** A leaf meeting a waterfall rides it down, then settles where the column ends. */
    private void startCascade() {
        // Collision goes back on so m_6257_ stops the leaf at the column's foot, and the life is
        // extended to at least 200 ticks.
        floating = false;
        cascading = true;
        f_107219_ = true;
        flat = false;
        m_107264_(f_107212_, f_107213_, f_107214_);
        f_107216_ = -0.08;
        f_107225_ = Math.max(f_107225_, f_107224_ + 200);
    }

    private void cascade() {
        BlockPos at = BlockPos.m_274561_(f_107212_, f_107213_, f_107214_);
        FluidState fluid = f_107208_.m_6425_(at);
        if (fluid.m_205070_(FluidTags.f_13132_)) {
            burn();
            return;
        }

        if (falling(fluid) && roomBelow(at)) {
            // In the falling water: follow its flow, speed up (capped), and tumble fast.
            Vec3 flow = fluid.m_76179_(f_107208_, at);
            f_107215_ = f_107215_ * 0.85 + flow.f_82479_ * 0.01 + (f_107223_.m_188501_() - 0.5F) * 0.01;
            f_107217_ = f_107217_ * 0.85 + flow.f_82481_ * 0.01 + (f_107223_.m_188501_() - 0.5F) * 0.01;
            // Speeds up by 0.03 per tick, capped at -0.4; from -0.08 it hits the cap after 11
            // ticks.
            f_107216_ = Math.max(f_107216_ - 0.03, -0.4);
            f_107231_ += spin * 6F;
            m_6257_(f_107215_, f_107216_, f_107217_);
            f_107230_ = fade(0.05F, 0.25F);
            return;
        }

        // The column ended (or spread at its foot): re-settle from here.
        cascading = false;
        // drift is the only place this counts down.
        cascadeCooldown = 40; // no new cascade for a while
        // If the column ended over dry ground, the leaf just resumes normal motion on the next
        // tick.
        if (fluid.m_76178_()) {
            return;
        }
        // A random sideways push of 0.12 spreads leaves at the foot. true lets surfaceAt climb to
        // the pool's top.
        float ang = f_107223_.m_188501_() * Mth.f_144832_;
        f_107215_ = Mth.m_14089_(ang) * 0.12;
        f_107217_ = Mth.m_14031_(ang) * 0.12;
        settleOnWater(at, fluid, true);
    }

    /** Lava: vanish in a puff of smoke. */
    private void burn() {
        f_107208_.m_7106_(ParticleTypes.f_123762_, f_107212_, f_107213_ + 0.05, f_107214_, 0, 0.04, 0);
        if (f_107223_.m_188499_()) {
            f_107208_.m_7106_(ParticleTypes.f_175834_, f_107212_, f_107213_ + 0.05, f_107214_, 0, 0.01, 0);
        }
        m_107274_();
    }

    /** Drifted off the water: fall back to normal physics from the current spot. */
    private void leaveWater(double nx, double nz) {
        // Placed at surface height with restTicks reset, so the next landing runs its setup again.
        // The on-ground and flat flags a leaf may bring from the ground it was flooded on go too.
        floating = false;
        f_107218_ = false;
        flat = false;
        f_107219_ = true;
        m_107264_(nx, surface, nz);
        f_107216_ = -0.02;
        restTicks = 0;
        f_107225_ = Math.max(f_107225_, f_107224_ + 100);
    }

    /** Bob on the water and drift with its flow and the wind. */
    private void drift() {
        if (rippleCooldown > 0) {
            rippleCooldown--;
        }
        if (cascadeCooldown > 0) {
            cascadeCooldown--;
        }
        // Pushes add to the existing speed and are clamped to ±0.15 per axis, and each push
        // guarantees at least 60 more ticks.
        if (pushed()) {
            // A pusher shoves the floating leaf along and spins it.
            Vec3 away = pushDirection();
            f_107215_ = Mth.m_14008_(f_107215_ + away.f_82479_ * 0.5, -0.15, 0.15);
            f_107217_ = Mth.m_14008_(f_107217_ + away.f_82481_ * 0.5, -0.15, 0.15);
            f_107231_ += spin * 2F;
            f_107225_ = Math.max(f_107225_, f_107224_ + 60);
            if (rippleCooldown == 0 && LeafConfig.RIPPLES.get()) {
                LeafEmitter.add(
                        Minecraft.m_91087_(),
                        new RippleParticle(
                                f_107208_,
                                f_107212_,
                                surface + 0.005,
                                f_107214_,
                                0.7F,
                                rippleSize(2.4F)));
                rippleCooldown = 8;
            }
        }

        // Samples the block 0.05 below the surface, the one the leaf sits in.
        BlockPos under = BlockPos.m_274561_(f_107212_, surface - 0.05, f_107214_);
        FluidState fluid = f_107208_.m_6425_(under);
        if (fluid.m_205070_(FluidTags.f_13132_)) {
            burn();
            return;
        }
        if (!fluid.m_76178_()) {
            if (pouringOver(under, fluid)) {
                // Drifted over a waterfall: step down into its falling block and ride it down.
                if (!falling(fluid)) {
                    f_107213_ = under.m_123342_() - 0.5;
                }
                startCascade();
                return;
            }
            // Follow the water level smoothly; jump straight to it across big steps.
            double spot = surfaceAt(under, fluid, false);
            // With the surface at 62.9 and the next cell at 62.5, the gap of 0.4 makes it jump; a
            // gap of 0.1 eases by 0.02 per tick.
            surface = Math.abs(spot - surface) < 0.3 ? surface + (spot - surface) * 0.2 : spot;
            // Follow the current and the wind.
            Vec3 flow = fluid.m_76179_(f_107208_, under);
            // Speed keeps 90% and adds the flow times CURRENT and a quarter of the wind.
            f_107215_ = f_107215_
                            * 0.9
                            + flow.f_82479_ * CURRENT
                            + LeafClient.windX() * 0.25;
            f_107217_ = f_107217_
                            * 0.9
                            + flow.f_82481_ * CURRENT
                            + LeafClient.windZ() * 0.25;
            if (LeafConfig.GATHER.get()) {
                // On still water, leaves slow down where others float.
                LeafEmitter.noteLying(f_107212_, surface, f_107214_);
                // When the flow's m_165925_ is under 1.0e-4 and two or more leaves float near,
                // speed keeps only 85%, so floating leaves gather into rafts.
                if (flow.m_165925_() < 1.0e-4
                        && LeafEmitter.lyingNear(f_107212_, surface, f_107214_) >= 2) {
                    f_107215_ *= 0.85;
                    f_107217_ *= 0.85;
                }
            }
        }

        f_107231_ += spin * 0.15F; // a gentle turn

        // Bounce off banks ahead along each axis.
        double reach = f_107663_ + 0.02;
        // Looks reach beyond the next position on each axis separately, so a leaf meeting a bank
        // on one side bounces back at 25% speed but keeps moving on the other axis.
        if (f_107215_ != 0
                && bank(
                        f_107212_ + f_107215_ + Math.signum(f_107215_) * reach,
                        f_107214_)) {
            f_107215_ = -f_107215_ * 0.25;
            f_107231_ += spin * 2F;
        }
        if (f_107217_ != 0
                && bank(f_107212_, f_107214_ + f_107217_ + Math.signum(f_107217_) * reach)) {
            f_107217_ = -f_107217_ * 0.25;
            f_107231_ += spin * 2F;
        }
        double nx = f_107212_ + f_107215_;
        double nz = f_107214_ + f_107217_;
        BlockPos ahead = BlockPos.m_274561_(nx, surface - 0.05, nz);
        // Dry ground with no collision ahead at surface level means the water ends in open air, so
        // the leaf falls normally from there.
        if (f_107208_.m_6425_(ahead).m_76178_()
                && f_107208_.m_8055_(ahead).m_60812_(f_107208_, ahead).m_83281_()) {
            leaveWater(nx, nz);
            return;
        }
        // Still blocked after the bounce: the leaf stays put this tick.
        if (bank(nx, nz)) {
            nx = f_107212_;
            nz = f_107214_;
        }
        f_107212_ = nx;
        f_107214_ = nz;
        // Bobs ±0.008 around the surface.
        f_107213_ = surface + 0.008 * Mth.m_14031_(f_107224_ * 0.15F + phase);
        f_107230_ = fade(0.05F, 0.25F);
    }

    /** Whether the spot at water level is dry, solid ground. */
    private boolean bank(double bx, double bz) {
        BlockPos bank = BlockPos.m_274561_(bx, surface - 0.05, bz);
        return f_107208_.m_6425_(bank).m_76178_()
                && !f_107208_.m_8055_(bank).m_60812_(f_107208_, bank).m_83281_();
    }

    @Override
    protected void paint(Camera camera, float partialTicks) {
        if (onGlass && glassSpot != null) {
            // Flat against the pane; on tinted glass seen from the far side, draw it
            // on the pane's other face.
            Vec3 cam = camera.m_90583_();
            double px = Mth.m_14139_(partialTicks, f_107209_, f_107212_);
            double py = Mth.m_14139_(partialTicks, f_107210_, f_107213_);
            double pz = Mth.m_14139_(partialTicks, f_107211_, f_107214_);
            int nx = glassSpot.nx();
            int nz = glassSpot.nz();
            // Only tinted glass needs this. Seen from behind the normal, the leaf is shifted
            // through the pane's thickness plus 0.024 so it draws on the far face.
            if (glassSpot.tinted()
                    && (cam.f_82479_ - px) * nx + (cam.f_82481_ - pz) * nz < 0) {
                double viewed = glassSpot.thick() + 0.024;
                px -= nx * viewed;
                pz -= nz * viewed;
            }
            float cx = (float) (px - cam.f_82479_);
            float cy = (float) (py - cam.f_82480_);
            float cz = (float) (pz - cam.f_82481_);
            // The yaw from the normal lays the card along the pane face, then the blended roll is
            // applied.
            Quaternionf q = TURN.identity()
                    .rotateY((float) Math.atan2(nx, nz))
                    .rotateZ(Mth.m_14179_(partialTicks, f_107204_, f_107231_));
            Vector3f normal = q.transform(FACING.set(0, 0, 1));
            // If the card's front faces away from the camera, a yaw of π turns it round; the two
            // branches below repeat this test.
            if (normal.dot(-cx, -cy, -cz) < 0) {
                q.rotateY(Mth.f_144830_);
            }
            draw(q, cx, cy, cz, partialTicks);
            return;
        }
        if (floating || flat) {
            // Lying flat on the water or the ground, raised by the stack height.
            Vec3 cam = camera.m_90583_();
            float cx = (float)
                    (Mth.m_14139_(partialTicks, f_107209_, f_107212_) - cam.f_82479_);
            float cy = (float)
                    (Mth.m_14139_(partialTicks, f_107210_, f_107213_)
                            + (flat ? 0.02 : 0)
                            + stack
                            - cam.f_82480_);
            float cz = (float)
                    (Mth.m_14139_(partialTicks, f_107211_, f_107214_) - cam.f_82481_);
            // A rotation of -π/2 about X lays the card horizontal before the roll.
            Quaternionf q = TURN.identity()
                    .rotateX(-Mth.f_144831_)
                    .rotateZ(Mth.m_14179_(partialTicks, f_107204_, f_107231_));
            Vector3f normal = q.transform(FACING.set(0, 0, 1));
            if (normal.dot(-cx, -cy, -cz) < 0) {
                q.rotateY(Mth.f_144830_);
            }
            draw(q, cx, cy, cz, partialTicks);
            return;
        }
        Vec3 cam = camera.m_90583_();
        // A camera-facing leaf on the ground is lifted so it doesn't sink into it.
        float grounded = f_107218_ && kicked == 0 ? f_107663_ * 0.8F : 0;
        Quaternionf q = TURN.set(camera.m_253121_())
                .rotateZ(Mth.m_14179_(partialTicks, f_107204_, f_107231_));
        float cx = (float) (Mth.m_14139_(partialTicks, f_107209_, f_107212_) - cam.f_82479_);
        float cy = (float) (Mth.m_14139_(partialTicks, f_107210_, f_107213_) + grounded - cam.f_82480_);
        float cz = (float) (Mth.m_14139_(partialTicks, f_107211_, f_107214_) - cam.f_82481_);
        // Turn the card around if its front faces away from the camera.
        Vector3f normal = q.transform(FACING.set(0, 0, 1));
        if (normal.dot(-cx, -cy, -cz) < 0) {
            q.rotateY(Mth.f_144830_);
        }
        draw(q, cx, cy, cz, partialTicks);
    }

    /**
     * Draws up to three quads with the same rotation: the halo when berry glow is enabled, the
     * leaf, then the mask. Sprite, colour, alpha and size are swapped in and restored around each
     * extra layer because quad reads those fields.
     */
    private void draw(Quaternionf q, float cx, float cy, float cz, float partialTicks) {
        // Glow layers sit a hair behind (halo) and in front of (mask) the leaf.
        float len = Mth.m_14116_(cx * cx + cy * cy + cz * cz);
        // Scaling the camera-relative position by 1 ± 0.003/len moves a layer 0.003 blocks along
        // the line of sight at any distance; it is skipped within 0.01 to avoid dividing by nearly
        // zero.
        float thickness = len > 0.01F ? 0.003F / len : 0F;
        TextureAtlasSprite baseSprite = f_108321_;
        float storedR = f_107227_;
        float storedG = f_107228_;
        float storedB = f_107229_;
        float storedAlpha = f_107230_;
        float storedSize = f_107663_;
        if (glow != null && LeafConfig.BERRY_GLOW.get()) {
            // Pulsing fullbright halo behind a berry leaf.
            m_108337_(halo);
            m_107253_(1F, 0.68F, 0.3F);
            // Cubing the positive half of a sine makes the halo flash briefly and then rest. Alpha
            // ranges from 0.098 to 0.28 of the stored alpha, and size from 1.84 to 2.57 times the
            // stored size.
            float breath = Mth.m_14031_((f_107224_ + partialTicks) * blinkSpeed + blinkPhase);
            float blink = breath > 0F ? breath * breath * breath : 0F;
            f_107230_ = storedAlpha * 0.28F * (0.35F + 0.65F * blink);
            f_107663_ = storedSize * 2.45F * (0.75F + 0.30F * blink);
            emissive = true;
            quad(
                    q,
                    cx * (1F + thickness),
                    cy * (1F + thickness),
                    cz * (1F + thickness),
                    partialTicks);
            emissive = false;
            f_107663_ = storedSize;
            f_107230_ = storedAlpha;
            m_108337_(baseSprite);
            m_107253_(storedR, storedG, storedB);
        }

        quad(q, cx, cy, cz, partialTicks);
        // Leaves without a glow sprite stop after the base quad.
        if (glow == null) {
            return;
        }
        // Fullbright white glow mask over the leaf.
        m_108337_(glow);
        m_107253_(1F, 1F, 1F);
        emissive = true;
        quad(
                q,
                cx * (1F - thickness),
                cy * (1F - thickness),
                cz * (1F - thickness),
                partialTicks);
        emissive = false;
        m_108337_(baseSprite);
        m_107253_(storedR, storedG, storedB);
    }

    /** Glow layers are drawn at full brightness. */
    @Override
    protected int m_6355_(float partialTicks) {
        // The flag is set by draw only around the glow quads; all other quads use the inherited
        // value.
        return emissive ? LightTexture.f_173040_ : super.m_6355_(partialTicks);
    }

}
