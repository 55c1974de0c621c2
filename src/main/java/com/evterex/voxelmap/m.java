package com.evterex.voxelmap;

/** The map options. */
public class m {

    // Height shading.
    public boolean byte_ = true;
    // Slope shading.
    public boolean case__2 = true;
    // Biome mode: 0 off, 1 biome colours only, 2 biome overlay.
    public int do__3 = 0;
    // Chunk grid.
    public boolean this__2 = false;
    // Biome tint.
    public boolean long__2 = true;
    // Lighting.
    public boolean try_ = true;
    // See-through water.
    public boolean else__2 = true;
    // Transparent and foliage layers.
    public boolean goto__2 = true;
    // Turned map.
    public boolean break__2 = false;
    // Smooth filtering.
    public boolean char__2 = false;
}
