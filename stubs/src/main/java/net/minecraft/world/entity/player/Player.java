// Stand-in for Minecraft 1.21.1 (Mojang names): a player: sleeping (the sleep timer: 0..100 asleep, then 100..110 after
// waking), eye height, name.
package net.minecraft.world.entity.player;

import com.mojang.datafixers.util.Either;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public static final int SLEEP_DURATION = 100;
    public static final int WAKE_UP_DURATION = 10;
    private final String name;
    private int sleepCounter;

    /** Host constructor (the real one takes the spawn position, angle and a GameProfile): a player at the level's spawn. */
    public Player(Level level, UUID id, String name) {
        super(level);
        this.uuid = id;
        this.name = name;
        moveTo(0.5, Level.GROUND_Y + 1, 0.5, 0.0F, 0.0F);
    }

    @Override public void tick() {
        if (isSleeping()) {
            sleepCounter = Math.min(sleepCounter + 1, SLEEP_DURATION);
            if (!level().isClientSide && level().isDay()) stopSleepInBed(false, true);
        } else if (sleepCounter > 0 && ++sleepCounter >= SLEEP_DURATION + WAKE_UP_DURATION) {
            sleepCounter = 0;
        }
        super.tick();
    }

    @Override public Component getName() { return Component.literal(name); }

    @Override public float getEyeHeight(Pose pose) { return pose == Pose.SLEEPING ? 0.2F : 1.62F; }

    public boolean isCreative() { return false; }

    /** Shows a message in chat, or on the action bar; players on the server send it to their client. */
    public void displayClientMessage(Component message, boolean actionBar) {}

    public Either<BedSleepingProblem, Unit> startSleepInBed(BlockPos bedPos) {
        startSleeping(bedPos);
        sleepCounter = 0;
        return Either.right(Unit.INSTANCE);
    }

    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelList) {
        stopSleeping();
        if (level() instanceof ServerLevel serverLevel && updateLevelList) serverLevel.updateSleepingPlayerList();
        sleepCounter = wakeImmediately ? 0 : SLEEP_DURATION;
    }

    public boolean isSleepingLongEnough() { return isSleeping() && sleepCounter >= SLEEP_DURATION; }

    public int getSleepTimer() { return sleepCounter; }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE(null), NOT_POSSIBLE_NOW("You can sleep only at night or during thunderstorms"),
        TOO_FAR_AWAY("You may not rest now; the bed is too far away"), OBSTRUCTED("This bed is obstructed"), OTHER_PROBLEM(null);

        @Nullable private final Component message;

        BedSleepingProblem(@Nullable String message) { this.message = message == null ? null : Component.literal(message); }

        @Nullable public Component getMessage() { return message; }
    }
}
