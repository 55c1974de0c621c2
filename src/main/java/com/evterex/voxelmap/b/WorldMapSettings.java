package com.evterex.voxelmap.b;

/** The world map settings. */
public class WorldMapSettings {

    // The map centre, world x and z.
    public int centerX;
    public int centerZ;
    // The zoom, and its least and greatest values.
    public float zoom = 4.0F;
    public float minZoom = 1.0F;
    public float maxZoom = 16.0F;
    // The most tiles kept: each tile's columns take memory.
    public int maxTiles = 64;
    // Show waypoints, and their names.
    public boolean showWaypoints = true;
    public boolean showWaypointNames = true;
}
