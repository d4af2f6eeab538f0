// Stand-in for Minecraft 1.21.1 (Mojang names): the chat screen shown in bed, with its Leave Bed button.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class InBedChatScreen extends ChatScreen {
    public InBedChatScreen() { super(""); }

    @Override
    protected void init() {
        super.init();
        addRenderableWidget(Button.builder(Component.literal("Leave Bed"), button -> onClose()).bounds(width / 2 - 100, height - 40, 200, 20).build());
    }

    /** Leave Bed and Esc ask to get up; the screen closes when the player has woken. */
    @Override
    public void onClose() { minecraft.player.connection.serverbound().handlePlayerStopSleeping(); }

    /** Called once the player is awake: back to the game, or on to chat with what was typed. */
    public void onPlayerWokeUp() { minecraft.setScreen(input.getValue().isEmpty() ? null : new ChatScreen(input.getValue())); }
}
