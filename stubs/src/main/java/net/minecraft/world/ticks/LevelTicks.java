// Stand-in for Minecraft 1.21.1 (Mojang names): a level's scheduled ticks of one kind, run in drain order when due.
package net.minecraft.world.ticks;

import java.util.*;
import java.util.function.BiConsumer;
import java.util.function.LongPredicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public class LevelTicks<T> {
    private final LongPredicate tickCheck;
    private final PriorityQueue<ScheduledTick<T>> queue = new PriorityQueue<>(
            Comparator.<ScheduledTick<T>>comparingLong(ScheduledTick::triggerTick).thenComparingLong(ScheduledTick::subTickOrder));
    private final Set<List<Object>> scheduled = new HashSet<>();

    /** tickCheck: whether the chunk (ChunkPos.toLong) ticks now; ticks in other chunks wait. */
    public LevelTicks(LongPredicate tickCheck) { this.tickCheck = tickCheck; }

    /** Queues the tick unless one of its type is already waiting at its position. */
    public void schedule(ScheduledTick<T> tick) {
        if (scheduled.add(List.of(tick.type(), tick.pos()))) queue.add(tick);
    }

    /** Runs up to maxAllowed ticks due by gameTime; ticks scheduled meanwhile wait for the next call. */
    public void tick(long gameTime, int maxAllowed, BiConsumer<BlockPos, T> ticker) {
        List<ScheduledTick<T>> due = new ArrayList<>(), waiting = new ArrayList<>();
        while (!queue.isEmpty() && queue.peek().triggerTick() <= gameTime && due.size() < maxAllowed) {
            ScheduledTick<T> tick = queue.poll();
            (tickCheck.test(ChunkPos.asLong(tick.pos())) ? due : waiting).add(tick);
        }
        queue.addAll(waiting);
        for (ScheduledTick<T> tick : due) {
            scheduled.remove(List.of(tick.type(), tick.pos()));
            ticker.accept(tick.pos(), tick.type());
        }
    }
}
