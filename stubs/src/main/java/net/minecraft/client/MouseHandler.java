// Stand-in for Minecraft 1.21.1 (Mojang names) with NeoForge's hooks: mouse moves turn the player through
// CalculatePlayerTurnEvent and the game's sensitivity curve; clicks and scrolls go to the open screen.
package net.minecraft.client;

import net.neoforged.neoforge.client.event.CalculatePlayerTurnEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private double accumulatedDX;
    private double accumulatedDY;
    private final SmoothDouble smoothTurnX = new SmoothDouble();
    private final SmoothDouble smoothTurnY = new SmoothDouble();

    public MouseHandler(Minecraft mc) { minecraft = mc; }

    /** Host: the grabbed mouse moved by (dx, dy) pixels. */
    public void onMove(double dx, double dy) {
        accumulatedDX += dx;
        accumulatedDY += dy;
    }

    /** Host: a press and release of {@code button} at (x, y) in GUI coordinates, for the open screen. */
    public void onPress(double x, double y, int button) {
        xpos = x;
        ypos = y;
        if (minecraft.screen != null) {
            minecraft.screen.mouseClicked(x, y, button);
            if (minecraft.screen != null) minecraft.screen.mouseReleased(x, y, button);
        }
    }

    /** Host: to the open screen, else MouseScrollingEvent (no hotbar to scroll). */
    public void onScroll(double delta) {
        if (minecraft.screen != null) minecraft.screen.mouseScrolled(xpos, ypos, 0.0, delta);
        else NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0.0, delta, false, false, false, xpos, ypos));
    }

    /** Once a frame (1/20 s here): turns the player by the mouse movement since the last one. */
    public void handleAccumulatedMovement() {
        if (minecraft.screen == null) {
            CalculatePlayerTurnEvent event = NeoForge.EVENT_BUS.post(
                    new CalculatePlayerTurnEvent(minecraft.options.sensitivity().get(), minecraft.options.smoothCamera));
            double d = event.getMouseSensitivity() * 0.6F + 0.2F;
            double d1 = d * d * d * 8.0;
            double dx = accumulatedDX * d1;
            double dy = accumulatedDY * d1;
            if (event.getCinematicCameraEnabled()) {
                dx = smoothTurnX.getNewDeltaValue(dx, 0.05 * d1);
                dy = smoothTurnY.getNewDeltaValue(dy, 0.05 * d1);
            } else {
                smoothTurnX.reset();
                smoothTurnY.reset();
            }
            if (dx != 0.0 || dy != 0.0) minecraft.player.turn(dx, dy);
        }
        accumulatedDX = 0.0;
        accumulatedDY = 0.0;
    }

    public double xpos() { return xpos; }
    public double ypos() { return ypos; }

    /** The game's net.minecraft.util.SmoothDouble: cinematic easing of the turn. */
    private static final class SmoothDouble {
        private double targetValue;
        private double remainingValue;
        private double lastAmount;

        double getNewDeltaValue(double input, double amount) {
            targetValue += input;
            double d0 = targetValue - remainingValue;
            double d1 = lastAmount + 0.5 * (d0 - lastAmount);
            double d2 = Math.signum(d0);
            if (d2 * d0 > d2 * lastAmount) d0 = d1;
            lastAmount = d1;
            remainingValue += d0 * amount;
            return d0 * amount;
        }

        void reset() { targetValue = remainingValue = lastAmount = 0.0; }
    }
}
