package com.evterex.voxelmap.interfaces;

/** The repaint handler: requestRepaint() makes every tile recolour its image from its columns at its next use. */
public class RepaintHandler {

    private volatile int generation;

    public void requestRepaint() {
        ++this.generation;
    }

    public int generation() {
        return this.generation;
    }
}
