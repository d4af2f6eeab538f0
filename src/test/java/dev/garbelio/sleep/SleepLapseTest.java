/*
 * Runs a singleplayer night with one sleeper and checks the server's fast-forward of it against
 * counters. A custom block reschedules itself every tick, and its block entity counts server
 * ticks. Both counts must match the game-time advance. A vanilla spawner beside it must still step
 * its delay once per real tick. The tests parse the rate and the end of the lapse from the log and
 * compare the client and server clocks. They check that dawn, or getting out of bed, ends the
 * lapse and brings back one game tick per real tick.
 */
package dev.garbelio.sleep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.garbelio.TestGame;
import dev.garbelio.core.SleepConfig;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** With everyone in bed the server runs the night forward; the world's machinery runs with it, spawners wait. */
class SleepLapseTest {
    /**
     * Shared by both tests, so each test reads it as a difference from a snapshot taken at its own
     * start.
     */
    private static final AtomicInteger SCHEDULED = new AtomicInteger();
    private static final AtomicInteger TICKED = new AtomicInteger();
    private static Minecraft mc;
    private static ServerLevel level;
    private static BaseSpawner spawner;

    /** Reschedules itself every tick, and its block entity counts its server ticks. */
    private static final class Counter extends Block implements EntityBlock {
        /**
         * Set in start() after construction, because the builder needs the block itself;
         * newBlockEntity reads it on each call, so it must be set before the block is placed.
         */
        private BlockEntityType<BlockEntity> type;

        Counter() {
            super(BlockBehaviour.Properties.of());
        }

        @Override
        protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
            SCHEDULED.incrementAndGet();
            // Rescheduling with delay 1 keeps the block ticking on every server tick, so each game
            // tick the lapse runs must reach it.
            level.scheduleTick(pos, this, 1);
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new BlockEntity(type, pos, state) {};
        }

        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> t) {
            // Only the server side counts, so client ticks never inflate TICKED.
            return level.isClientSide() ? null : (l, p, s, be) -> TICKED.incrementAndGet();
        }
    }

    @BeforeAll
    static void start() throws IOException {
        // the night's rate from nightSeconds is 52: a floor just under it keeps a slow machine's tick budget from
        // stretching the night
        TestGame.config("common", "[sleep]\nminRate = 50\n");
        mc = TestGame.start();
        level = mc.getSingleplayerServer().overworld();
        Counter counter = new Counter();
        // The type is built after the block exists because it names the block as valid for it.
        counter.type = BlockEntityType.Builder.of(counter::newBlockEntity, counter).build(null);
        BlockPos pos = new BlockPos(3, 64, 0);
        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(pos, counter.defaultBlockState(), 3);
        // The first tick is scheduled by hand; after that, tick() keeps the chain going.
        level.scheduleTick(pos, counter, 1);
        level.setBlock(pos.north(3), Blocks.SPAWNER.defaultBlockState(), 3);
        spawner = ((SpawnerBlockEntity) level.getBlockEntity(pos.north(3))).getSpawner();
    }

    /** Goes to bed at dusk and runs until the lapse begins; returns its rate from the log. */
    private static int sleepUntilTheLapse(TestGame.Mark mark) {
        TestGame.run("/time set 13000", "tick", "sleep");
        // Waits at most 150 real ticks for the lapse's log line; if it never comes, find() below
        // fails with the log as message.
        for (int i = 0; i < 150 && !mark.since().contains("Night passing"); i++) {
            TestGame.run("tick");
        }
        Matcher m = Pattern.compile("Night passing in minecraft:overworld from day time \\d+ at up to (\\d+)x \\(1 sleeping\\)")
                .matcher(mark.since());
        assertTrue(m.find(), mark.since());
        return Integer.parseInt(m.group(1));
    }

    @Test
    void theNightPassesInAboutNightSecondsAndEveryoneWakesAtDawn() {
        TestGame.Mark mark = TestGame.mark();
        int rate = sleepUntilTheLapse(mark);
        // The rate must lie strictly above the floor; the comment in start() expects 52 against a
        // minRate of 50.
        assertTrue(rate > SleepConfig.minRate() && rate <= SleepConfig.maxRate(), "rate " + rate);
        long game0 = level.getGameTime();
        int scheduled0 = SCHEDULED.get();
        int ticked0 = TICKED.get();
        int real = 0;
        for (; real < 10; real++) {
            int delay = spawner.getSpawnDelay();
            TestGame.run("tick");
            int now = spawner.getSpawnDelay();
            // A running spawner lowers its delay by one per tick and, on reaching zero, restarts
            // with a fresh delay, taken here to be at least 200; this holds only if it ran once
            // per real tick, not once per game tick.
            assertTrue(delay > 0 ? now == delay - 1 : now >= 200, "spawner steps once a real tick: " + delay + " -> " + now);
            assertTrue(ClientLapse.isActive() && ClientLapse.rate() >= SleepConfig.minRate() && ClientLapse.rate() <= rate,
                    "client rate " + ClientLapse.rate());
            // The client's day time may trail the server's by at most one real tick's worth of
            // game ticks.
            assertTrue(Math.abs(mc.level.getDayTime() - level.getDayTime()) <= rate, "client clock keeps up");
        }
        // Counting goes on from the ten ticks above, until the morning line or 400 real ticks.
        for (; real < 400 && !mark.since().contains("Morning in"); real++) {
            TestGame.run("tick");
        }
        // With 20 ticks a second, the night must take nightSeconds of real ticks, give or take 10.
        assertEquals(SleepConfig.nightSeconds() * 20, real, 10, "real ticks of the night");
        assertTrue(mark.since().contains("Morning in minecraft:overworld: advanced"), mark.since());
        assertTrue(mark.since().contains("(1 players woken)"));
        long ticks = level.getGameTime() - game0;
        // Every game tick the lapse ran must also have run the scheduled tick and the block entity
        // tick, within one.
        assertEquals(ticks, SCHEDULED.get() - scheduled0, 1, "scheduled ticks");
        assertEquals(ticks, TICKED.get() - ticked0, 1, "block entity ticks");
        // Day time mod 24000 within 1000 of 0 counts as dawn.
        long day = level.getDayTime() % 24000;
        assertTrue(day > 23000 || day < 1000, "dawn: " + day);
        // One more tick lets the wake-up reach the client.
        TestGame.run("tick");
        assertFalse(mc.player.isSleeping());
        assertFalse(ClientLapse.isActive());
        assertEquals(level.getDayTime(), mc.level.getDayTime(), 1);
    }

    @Test
    void gettingUpMidwayEndsIt() {
        TestGame.Mark mark = TestGame.mark();
        sleepUntilTheLapse(mark);
        // The player leaves bed 20 ticks into the lapse, before dawn.
        TestGame.run("tick 20", "wake", "tick 2");
        assertTrue(mark.since().matches("(?s).*Night passing in minecraft:overworld stopped at day time \\d+ \\(sleepers got up\\).*"),
                mark.since());
        assertFalse(mark.since().contains("Morning in"));
        long day = level.getDayTime();
        TestGame.run("tick 10");
        // Ten real ticks must now move day time by exactly ten.
        assertEquals(day + 10, level.getDayTime(), "back to one tick a tick");
        assertFalse(mc.player.isSleeping());
        assertFalse(ClientLapse.isActive());
    }
}
