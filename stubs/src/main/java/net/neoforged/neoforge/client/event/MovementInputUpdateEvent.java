// Stand-in for NeoForge 21.1: posted after the player's movement input is read, so listeners can change it.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.Input;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class MovementInputUpdateEvent extends Event {
    private final Input input;

    public MovementInputUpdateEvent(Player player, Input input) { this.input = input; }

    public Input getInput() { return input; }
}
