// Stand-in for Minecraft 1.21.1 (Mojang names): a player on the server, with its game mode and its connection to its client.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Either;
import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    /** Replaced by whoever connects the player to a client (the client host); until then nobody listens. */
    public ServerGamePacketListenerImpl connection;
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    /** Host constructor: a player with the given profile id and name, at the level's spawn. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID id, String name) {
        super(level, id, name);
        this.server = server;
        new ServerGamePacketListenerImpl(server, this, null);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public boolean setGameMode(GameType gameMode) {
        if (this.gameMode.gameModeForPlayer == gameMode) return false;
        this.gameMode.gameModeForPlayer = gameMode;
        connection.send(new ClientboundGameEventPacket(ClientboundGameEventPacket.CHANGE_GAME_MODE, gameMode.ordinal()));
        serverLevel().updateSleepingPlayerList();
        return true;
    }

    @Override public boolean isSpectator() { return gameMode.gameModeForPlayer == GameType.SPECTATOR; }

    @Override public boolean isCreative() { return gameMode.gameModeForPlayer == GameType.CREATIVE; }

    /** Vanilla's checks (in range, not obstructed, night or thunder), then lies down and tells the client. */
    @Override public Either<BedSleepingProblem, Unit> startSleepInBed(BlockPos at) {
        BlockState bed = level().getBlockState(at);
        if (isSleeping() || !isAlive() || !(bed.getBlock() instanceof BedBlock)) return Either.left(BedSleepingProblem.OTHER_PROBLEM);
        Direction back = bed.getValue(BedBlock.FACING).getOpposite();
        if (!level().dimensionType().natural()) return Either.left(BedSleepingProblem.NOT_POSSIBLE_HERE);
        if (!isReachableBedBlock(at) && !isReachableBedBlock(at.relative(back))) return Either.left(BedSleepingProblem.TOO_FAR_AWAY);
        if (isSuffocating(at.above()) || isSuffocating(at.above().relative(back))) return Either.left(BedSleepingProblem.OBSTRUCTED);
        if (level().isDay()) return Either.left(BedSleepingProblem.NOT_POSSIBLE_NOW);
        Either<BedSleepingProblem, Unit> result = super.startSleepInBed(at);
        serverLevel().updateSleepingPlayerList();
        connection.send(listener -> listener.handlePlayerSleep(at));
        return result;
    }

    private boolean isReachableBedBlock(BlockPos pos) {
        Vec3 bed = Vec3.atBottomCenterOf(pos);
        return Math.abs(getX() - bed.x) <= 3.0 && Math.abs(getY() - bed.y) <= 2.0 && Math.abs(getZ() - bed.z) <= 3.0;
    }

    /** Vanilla's default: a block whose collision shape fills the block. */
    private boolean isSuffocating(BlockPos pos) {
        return Block.isShapeFullBlock(level().getBlockState(pos).getCollisionShape(level(), pos));
    }

    @Override public void stopSleeping() {
        boolean wasSleeping = isSleeping();
        super.stopSleeping();
        if (wasSleeping) connection.send(listener -> listener.handlePlayerSleep(null));
    }

    @Override public void displayClientMessage(Component message, boolean actionBar) { connection.send(new ClientboundSystemChatPacket(message, actionBar)); }

    @Override public void sendSystemMessage(Component message) { displayClientMessage(message, false); }

    @Override public boolean acceptsSuccess() { return true; }

    @Override public boolean acceptsFailure() { return true; }

    @Override public boolean shouldInformAdmins() { return true; }

    /** The command source of this player; the singleplayer owner may use every command. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), new Vec2(getXRot(), getYRot()), serverLevel(), 4, getName().getString(),
                getDisplayName(), server, this);
    }
}
