/*
 * Places a telescope ahead of the player, looks through it and checks the camera, field of view,
 * zoom text and tube model from the frame log. The camera must sit 0.6 blocks from the pivot,
 * looking along the aim. The FOV must be 70 divided by the zoom. The tube must ease toward a new
 * aim rather than snap. Sneaking must leave the view, bring back FOV 70 and remove the zoom line.
 */
package dev.garbelio.telescope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.FrameLog;

import dev.garbelio.TestGame;
import dev.garbelio.content.TelescopeBlock;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The telescope, placed and used as a player does, its eyepiece view and its tube following the aim. */
class TelescopeTest {
    /** Vertices of the tube model (three boxes), drawn after the tripod's in the cutout batch. */
    private static final int TUBE_VERTICES = 72;

    private static boolean hasText(String text) {
        return FrameLog.texts().stream().anyMatch(t -> t.text().equals(text));
    }

    /** The drawn tube's axis, from the eyepiece pivot through the centre of its vertices (which lie on the axis). */
    private static Vec3 tubeAxis(Minecraft mc, BlockPos pos) {
        // The tube is taken to be the last 72 vertices of the cutout batch, so the batch must hold
        // more than that.
        List<float[]> v = FrameLog.batchVertices("cutout");
        assertTrue(v.size() > TUBE_VERTICES, "telescope drawn");
        double x = 0, y = 0, z = 0;
        for (float[] p : v.subList(v.size() - TUBE_VERTICES, v.size())) {
            x += p[0];
            y += p[1];
            z += p[2];
        }
        // Adding the camera position turns the averaged vertex, which is camera-relative, into
        // world coordinates.
        Vec3 centre = new Vec3(x, y, z).scale(1.0 / TUBE_VERTICES).add(mc.gameRenderer.getMainCamera().getPosition());
        // The pivot is PIVOT_Y above the block's bottom centre; the unit vector from it to the
        // tube centre is the axis.
        return centre.subtract(Vec3.atBottomCenterOf(pos).add(0, TelescopeView.PIVOT_Y, 0)).normalize();
    }

    @Test
    void eyepieceViewZoomTubeAndStepBack() {
        Minecraft mc = TestGame.start();
        // The telescope is expected two blocks ahead in the direction the player faces.
        BlockPos pos = mc.player.blockPosition().relative(mc.player.getDirection(), 2);
        TestGame.Mark mark = TestGame.mark();
        TestGame.run("place garbelio:telescope", "tick", "look 0 40", "use");
        assertEquals(Direction.SOUTH, mc.level.getBlockState(pos).getValue(TelescopeBlock.FACING));
        assertTrue(TelescopeView.isActive());
        assertTrue(mark.since().contains("[ACTION BAR] Scroll to zoom  -  K for constellations  -  sneak to step back"));

        TestGame.frame();
        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 toPivot = Vec3.atBottomCenterOf(pos).add(0, TelescopeView.PIVOT_Y, 0).subtract(camera.getPosition());
        assertEquals(0.6, toPivot.length(), 1e-3, "camera just behind the eyepiece");
        // A dot product of 1 means the camera looks straight along the line to the pivot.
        assertEquals(1.0, toPivot.normalize().dot(Vec3.directionFromRotation(camera.getXRot(), camera.getYRot())), 1e-4);
        // The starting zoom is 4, so the base FOV of 70 becomes 17.5.
        assertEquals(70.0 / 4, mc.gameRenderer.fov(), 0.01);
        assertTrue(hasText("x4.0"), "zoom line");

        TestGame.run("scroll 3", "tick 10");
        TestGame.frame();
        assertTrue(TelescopeView.zoom(1f) > 7f);
        assertTrue(hasText(String.format("x%.1f", TelescopeView.zoom(1f))));
        assertEquals(70.0 / TelescopeView.zoom(1f), mc.gameRenderer.fov(), 0.01);

        TestGame.run("look 90 -30");
        Vec3 aim = Vec3.directionFromRotation(mc.player.getXRot(), mc.player.getYRot());
        TestGame.frame();
        // Just after the new look the axis is still more than about 18 degrees off the aim, since
        // acos 0.95 is about 18.2 degrees.
        assertTrue(tubeAxis(mc, pos).dot(aim) < 0.95, "the tube eases, it does not snap");
        TestGame.run("tick 20");
        TestGame.frame();
        // Twenty ticks later the axis matches the aim within 1e-4.
        assertEquals(1.0, tubeAxis(mc, pos).dot(aim), 1e-4);

        TestGame.run("sneak on", "tick");
        TestGame.frame();
        assertFalse(TelescopeView.isActive());
        assertEquals(70.0, mc.gameRenderer.fov(), 0.01);
        assertFalse(hasText(String.format("x%.1f", TelescopeView.zoom(1f))));
    }
}
