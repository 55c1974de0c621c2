/*
 * Thin wrappers that pass straight to the matching LWJGL GL11 calls, so they act on the OpenGL
 * context current on the calling thread.
 */
package com.evterex.voxelmap.interfaces;

import org.lwjgl.opengl.GL11;

/** GL helpers. */
public class GLHelper {

    public static void setTexParameter(int target, int name, int value) {
        GL11.glTexParameteri(target, name, value);
    }

    public static void enable(int capability) {
        GL11.glEnable(capability);
    }

    public static void disable(int capability) {
        GL11.glDisable(capability);
    }
}
