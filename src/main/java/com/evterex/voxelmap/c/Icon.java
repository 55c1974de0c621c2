/*
 * Holds an icon's pixel rectangle in a square atlas and turns it into 0..1 texture coordinates by
 * dividing by the atlas size, which is kept as a float so the division is not integer. For
 * example, x 16 and width 16 in a 256 atlas give u from 0.0625 to 0.125.
 */
package com.evterex.voxelmap.c;

/** An icon: its size in pixels and its texture coordinates in the atlas. */
public class Icon {

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final float size;

    public Icon(int x, int y, int width, int height, int atlasSize) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.size = atlasSize;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public float getMinU() {
        return this.x / this.size;
    }

    public float getMaxU() {
        return (this.x + this.width) / this.size;
    }

    public float getMinV() {
        return this.y / this.size;
    }

    public float getMaxV() {
        return (this.y + this.height) / this.size;
    }
}
