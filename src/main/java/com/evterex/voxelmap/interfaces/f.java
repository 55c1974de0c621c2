package com.evterex.voxelmap.interfaces;

/** The repaint handler: do_() makes every tile recolour its image from its columns at its next use. */
public class f {

    private volatile int generation;

    public void do_() {
        ++this.generation;
    }

    public int generation() {
        return this.generation;
    }
}
