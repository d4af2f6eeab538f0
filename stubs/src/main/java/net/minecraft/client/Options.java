// Stand-in for Minecraft 1.21.1 (Mojang names): the client options the stand-in uses, at their defaults (no options.txt).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping keyShift = new KeyMapping("key.sneak", InputConstants.Type.KEYSYM, InputConstants.KEY_LSHIFT, "key.categories.movement");
    /**
     * Only the sneak key is listed here; the game's array holds every key mapping.
     */
    public KeyMapping[] keyMappings = {keyShift};
    public boolean pauseOnLostFocus = true;
    public boolean smoothCamera;
    private final OptionInstance<Double> sensitivity = new OptionInstance<>(0.5);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Double> sensitivity() { return sensitivity; }
    public OptionInstance<Integer> fov() { return fov; }
    public OptionInstance<Integer> renderDistance() { return renderDistance; }
    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType type) { cameraType = type; }
}
