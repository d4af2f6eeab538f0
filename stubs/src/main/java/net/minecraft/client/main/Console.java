// Host stand-in: the stand-in game's input lines (the player's keyboard, mouse and hands) and the `frame` printer.
package net.minecraft.client.main;

import com.mojang.blaze3d.systems.FrameLog;

import java.util.*;

import net.minecraft.client.*;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.*;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.*;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class Console {
    private final Minecraft mc;

    public Console(Minecraft minecraft) { mc = minecraft; }

    /** Runs one input line, as typed on standard input ({@code tick n} runs n ticks here, without pacing). */
    public void run(String line) {
        String s = line.strip();
        String[] w = s.split("\\s+");
        String rest = s.substring(w[0].length()).strip();
        Screen screen = mc.screen;
        LocalPlayer p = mc.player;
        try {
            switch (w[0]) {
                case "" -> { }
                case "tick" -> mc.runTicks(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "look" -> {
                    p.setXRot(p.xRotO = Mth.clamp(Float.parseFloat(w[2]), -90.0F, 90.0F));
                    p.setYHeadRot(p.yHeadRotO = p.yRotO = Float.parseFloat(w[1]));
                    p.setYRot(p.yRotO);
                }
                case "mouse" -> {
                    mc.mouseHandler.onMove(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                    mc.mouseHandler.handleAccumulatedMovement();
                }
                case "key" -> Arrays.stream(mc.options.keyMappings).filter(k -> k.getName().equals(rest)).findFirst().ifPresentOrElse(k -> {
                    // With a screen open, only the key code reaches the screen, with scan code and
                    // modifiers 0, while the game passes GLFW's real values.
                    if (screen == null) KeyMapping.click(k.getKey());
                    else screen.keyPressed(k.getKey().getValue(), 0, 0);
                }, () -> note("No key mapping named " + rest));
                case "sneak" -> mc.options.keyShift.setDown(switch (w[1]) {
                    case "on" -> true;
                    case "off" -> false;
                    default -> throw new NumberFormatException();
                });
                case "scroll" -> mc.mouseHandler.onScroll(Double.parseDouble(w[1]));
                case "place" -> {
                    ResourceLocation id = ResourceLocation.tryParse(rest);
                    if (id == null || !(BuiltInRegistries.ITEM.get(id) instanceof BlockItem item)) {
                        note("No block item " + rest);
                        return;
                    }
                    // the server places it on the ground two blocks ahead, from the player's (then emptied) hand
                    ServerPlayer sp = serverPlayer();
                    // The game places a block where the crosshair ray hits a face; here the spot
                    // is fixed as the block under the one two steps ahead in the facing direction,
                    // hit on its top face.
                    BlockPos ground = sp.blockPosition().relative(Direction.fromYRot(sp.getYRot()), 2).below();
                    sp.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
                    sp.connection.handleUseItemOn(InteractionHand.MAIN_HAND,
                            new BlockHitResult(Vec3.atCenterOf(ground).add(0.0, 0.5, 0.0), Direction.UP, ground, false));
                    sp.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                }
                case "use" -> { // a right click with the empty hand on the block in reach: the client's use, then the server's
                    Vec3 eye = p.getEyePosition(1.0F);
                    BlockHitResult hit = mc.level.clip(new ClipContext(eye, eye.add(p.getViewVector(1.0F).scale(4.5)),
                            ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, p));
                    if (hit.getType() != HitResult.Type.BLOCK) {
                        note("No block in reach");
                        return;
                    }
                    // The client runs the block's use, then hands the same hit straight to the
                    // server listener, while the game sends a use-item-on packet through its
                    // connection.
                    mc.level.getBlockState(hit.getBlockPos()).useWithoutItem(mc.level, p, hit);
                    p.connection.serverbound().handleUseItemOn(InteractionHand.MAIN_HAND, hit);
                }
                case "sleep" -> sleep();
                case "wake" -> {
                    for (GuiEventListener c : screen instanceof InBedChatScreen ? screen.children() : List.<GuiEventListener>of()) {
                        if (c instanceof AbstractButton b && b.getMessage().getString().equals("Leave Bed")) {
                            b.onPress();
                            return;
                        }
                    }
                    note("Not in bed");
                }
                case "config" -> ModList.get().getModContainerById("garbelio").flatMap(c -> c.getCustomExtension(IConfigScreenFactory.class)
                        .map(f -> f.createScreen(c, screen))).ifPresentOrElse(mc::setScreen, () -> note("No config screen for garbelio"));
                case "click" -> mc.mouseHandler.onPress(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
                case "type" -> {
                    if (screen == null) note("No screen to type into");
                    else rest.chars().forEach(c -> screen.charTyped((char) c, 0));
                }
                case "esc" -> {
                    if (screen != null) screen.keyPressed(256, 0, 0);
                    else mc.setScreen(new PauseScreen(true));
                }
                case "frame" -> System.out.print(frame());
                case "quit" -> mc.stop();
                default -> {
                    if (s.startsWith("/")) p.connection.sendCommand(s.substring(1));
                    else note("Unknown input line: " + s);
                }
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            note("Bad input line: " + s);
        }
    }

    private static void note(String text) { System.out.println("[INPUT] " + text); }

    /** The server's player, once the client's position and rotation reached it (as the move packet would). */
    private ServerPlayer serverPlayer() {
        LocalPlayer p = mc.player;
        p.connection.serverbound().handleMovePlayer(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
        return p.connection.serverbound().player;
    }

    /** A red bed on the player's right, then the server's sleep attempt; a refusal is told in chat. */
    private void sleep() {
        ServerPlayer player = serverPlayer();
        ServerLevel level = player.serverLevel();
        Direction side = Direction.fromYRot(player.getYRot()).getClockWise();
        BlockPos foot = player.blockPosition().relative(side);
        // The game only lets a player sleep in a bed already in the world, chosen by
        // right-clicking it; here a bed is built first, foot on the player's right and head one
        // block further, with the air above both cleared.
        for (BlockPos pos : new BlockPos[] {foot, foot.relative(side)}) {
            level.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), 3);
            level.setBlock(pos, Blocks.RED_BED.defaultBlockState().setValue(BedBlock.FACING, side)
                    .setValue(BedBlock.PART, pos == foot ? BedPart.FOOT : BedPart.HEAD), 3);
        }
        level.updateSkyBrightness(); // a /time set just before is seen at once (isDay reads the sky darkness)
        player.startSleepInBed(foot.relative(side)).ifLeft(problem ->
                player.sendSystemMessage(Objects.requireNonNullElse(problem.getMessage(), Component.literal("You can't sleep here"))));
    }

    /** What the last frame drew (the format of the {@code frame} input line). */
    public String frame() {
        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 pos = camera.getPosition();
        float[] fog = mc.gameRenderer.fogColor();
        StringBuilder out = new StringBuilder(String.format(Locale.ROOT,
                "frame %d: camera %.3f %.3f %.3f yaw %.2f pitch %.2f roll %.2f fov %.2f fog %.3f %.3f %.3f%ndraws %d%n",
                mc.frameCount(), pos.x, pos.y, pos.z, camera.getYRot(), camera.getXRot(), camera.getRoll(),
                mc.gameRenderer.fov(), fog[0], fog[1], fog[2], FrameLog.draws().size()));
        FrameLog.draws().forEach(d -> out.append(String.format(Locale.ROOT, "  draw %s %s %d via %s%n", d.shader(), d.mode(), d.vertices(), d.via())));
        var gui = FrameLog.texts().stream().filter(t -> !t.world()).toList();
        out.append("gui texts ").append(gui.size()).append('\n');
        gui.forEach(t -> out.append(String.format(Locale.ROOT, "  text \"%s\" at %.1f %.1f #%08X%n", t.text(), t.x(), t.y(), t.color())));
        out.append("world texts ").append(FrameLog.texts().size() - gui.size()).append('\n');
        Screen screen = mc.screen;
        if (screen == null) return out.append("screen none\n").toString();
        out.append(String.format("screen \"%s\" %s%n", screen.getTitle().getString(), screen.getClass().getSimpleName()));
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget w) {
                out.append(String.format("  widget %s %d %d %dx%d \"%s\"%s%s%n", w.getClass().getSimpleName(), w.getX(), w.getY(), w.getWidth(),
                        w.getHeight(), w.getMessage().getString(), w instanceof EditBox box ? " value \"" + box.getValue() + "\"" : "", w.visible ? "" : " hidden"));
            }
        }
        return out.toString();
    }
}
