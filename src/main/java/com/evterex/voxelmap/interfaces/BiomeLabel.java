package com.evterex.voxelmap.interfaces;

/** A biome label: its size in cells, its text, and its cell x and y. */
public class BiomeLabel {

    public int size;
    public String text;
    public int x;
    public int y;

    public BiomeLabel(int size, String text, int x, int y) {
        this.size = size;
        this.text = text;
        this.x = x;
        this.y = y;
    }
}
