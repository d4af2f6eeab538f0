// Stand-in for Minecraft 1.21.1 (Mojang names): the camera perspectives (only first person is ever chosen here).
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON;

    public boolean isFirstPerson() { return this == FIRST_PERSON; }
}
