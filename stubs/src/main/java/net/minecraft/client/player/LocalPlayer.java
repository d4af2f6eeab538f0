// Stand-in for Minecraft 1.21.1 (Mojang names) with NeoForge's input hook: the client's own player. Each tick it reads
// its input (MovementInputUpdateEvent); the input lines send its position to the server when they act there.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;
    protected final Minecraft minecraft;
    public Input input;

    public LocalPlayer(Minecraft mc, ClientLevel level, ClientPacketListener connection, UUID uuid, String name) {
        super(level, uuid, name);
        minecraft = mc;
        this.connection = connection;
        input = new Input(mc.options);
    }

    @Override
    public void tick() {
        super.tick();
        aiStep();
    }

    /** The movement input of this tick (the stand-in moves no entity by it). */
    public void aiStep() {
        input.tick(isShiftKeyDown(), 0.3F);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
    }

    @Override public boolean isShiftKeyDown() { return input != null && input.shiftKeyDown; }
    @Override public boolean acceptsSuccess() { return true; }
    @Override public boolean acceptsFailure() { return true; }
    @Override public void sendSystemMessage(Component component) { minecraft.gui.getChat().addMessage(component); }
}
