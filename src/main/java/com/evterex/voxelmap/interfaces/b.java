package com.evterex.voxelmap.interfaces;

/** A biome label: if_ its size in cells, do__2 its text, for_ and int_ its cell x and y. */
public class b {

    public int if_;
    public String do__2;
    public int for_;
    public int int_;

    public b(int size, String text, int x, int y) {
        this.if_ = size;
        this.do__2 = text;
        this.for_ = x;
        this.int_ = y;
    }
}
