package com.evterex.voxelmap.c;

/** An icon: its size in pixels and its texture coordinates in the atlas. */
public class c {

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final float size;

    public c(int x, int y, int width, int height, int atlasSize) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.size = atlasSize;
    }

    public int for_() {
        return this.width;
    }

    public int int_() {
        return this.height;
    }

    public float do__7() {
        return this.x / this.size;
    }

    public float if__2() {
        return (this.x + this.width) / this.size;
    }

    public float for__2() {
        return this.y / this.size;
    }

    public float int__2() {
        return (this.y + this.height) / this.size;
    }
}
