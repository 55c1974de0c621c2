package com.evterex.voxelmap;

/** The map options. */
public class MapOptions {

    // Height shading.
    public boolean heightShading = true;
    // Slope shading.
    public boolean slopeShading = true;
    // Biome mode: 0 off, 1 biome colours only, 2 biome overlay.
    public int biomeMode = 0;
    // Chunk grid.
    public boolean chunkGrid = false;
    // Biome tint.
    public boolean biomeTint = true;
    // Lighting.
    public boolean lighting = true;
    // See-through water.
    public boolean seeThroughWater = true;
    // Transparent and foliage layers.
    public boolean transparentLayers = true;
    // Turned map.
    public boolean turnedMap = false;
    // Smooth filtering.
    public boolean smoothFiltering = false;
}
