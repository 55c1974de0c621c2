package com.evterex.voxelmap.b;

/** The world map settings. */
public class u {

    // The map centre, world x and z.
    public int do_;
    public int if_;
    // The zoom, and its least and greatest values.
    public float do__2 = 4.0F;
    public float if__2 = 1.0F;
    public float for_ = 16.0F;
    // The most tiles kept: each tile's columns take memory.
    public int for__2 = 64;
    // Show waypoints, and their names.
    public boolean if__3 = true;
    public boolean for__3 = true;
}
