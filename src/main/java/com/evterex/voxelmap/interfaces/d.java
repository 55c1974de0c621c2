package com.evterex.voxelmap.interfaces;

import org.lwjgl.opengl.GL11;

/** GL helpers. */
public class d {

    public static void do__21(int target, int name, int value) {
        GL11.glTexParameteri(target, name, value);
    }

    public static void do__5(int capability) {
        GL11.glEnable(capability);
    }

    public static void if__3(int capability) {
        GL11.glDisable(capability);
    }
}
