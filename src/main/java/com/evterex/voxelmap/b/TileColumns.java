/*
 * Stores thirteen 256 by 256 layers in one int array, at index layer << 16 | z << 8 | x, with
 * layers in the order biome, surface height, state id and light, then seafloor, transparent and
 * foliage height, state id and light. For example, the height at x 3, z 2 is at 65536 + 512 + 3 =
 * 66051.
 */
package com.evterex.voxelmap.b;

import com.evterex.voxelmap.interfaces.ITileColumns;

/** A tile's column data: 13 values for each of its 256 x 256 columns, in one array. */
public class TileColumns implements ITileColumns {

    /**
     * 13 << 16 = 851968 ints, about 3.4 MB per tile. MapTile streams this array in index order to
     * save and read its file, so the layer order is also the file layout.
     */
    final int[] data = new int[13 << 16];

    @Override
    public void setBiome(int x, int z, int value) {
        // x and z must lie in 0..255: a larger x ORs into z's bits and reaches another column, and
        // a negative value gives a negative index.
        this.data[0 << 16 | z << 8 | x] = value;
    }

    @Override
    public int getBiome(int x, int z) {
        return this.data[0 << 16 | z << 8 | x];
    }

    @Override
    public void setHeight(int x, int z, int value) {
        this.data[1 << 16 | z << 8 | x] = value;
    }

    @Override
    public int getHeight(int x, int z) {
        return this.data[1 << 16 | z << 8 | x];
    }

    @Override
    public void setStateId(int x, int z, int value) {
        this.data[2 << 16 | z << 8 | x] = value;
    }

    @Override
    public int getStateId(int x, int z) {
        return this.data[2 << 16 | z << 8 | x];
    }

    @Override
    public void setLight(int x, int z, int value) {
        this.data[3 << 16 | z << 8 | x] = value;
    }

    @Override
    public int getLight(int x, int z) {
        return this.data[3 << 16 | z << 8 | x];
    }

    @Override
    public void setSeafloorHeight(int x, int z, int value) {
        this.data[4 << 16 | z << 8 | x] = value;
    }

    @Override
    public int getSeafloorHeight(int x, int z) {
        return this.data[4 << 16 | z << 8 | x];
    }

    @Override
    public void setSeafloorStateId(int x, int z, int value) {
        this.data[5 << 16 | z << 8 | x] = value;
    }

    @Override
    public int getSeafloorStateId(int x, int z) {
        return this.data[5 << 16 | z << 8 | x];
    }

    @Override
    public void setSeafloorLight(int x, int z, int value) {
        this.data[6 << 16 | z << 8 | x] = value;
    }

    @Override
    public int getSeafloorLight(int x, int z) {
        return this.data[6 << 16 | z << 8 | x];
    }

    @Override
    public void setTransparentHeight(int x, int z, int value) {
        this.data[7 << 16 | z << 8 | x] = value;
    }

    @Override
    public int getTransparentHeight(int x, int z) {
        return this.data[7 << 16 | z << 8 | x];
    }

    @Override
    public void setTransparentStateId(int x, int z, int value) {
        this.data[8 << 16 | z << 8 | x] = value;
    }

    @Override
    public int getTransparentStateId(int x, int z) {
        return this.data[8 << 16 | z << 8 | x];
    }

    @Override
    public void setTransparentLight(int x, int z, int value) {
        this.data[9 << 16 | z << 8 | x] = value;
    }

    @Override
    public int getTransparentLight(int x, int z) {
        return this.data[9 << 16 | z << 8 | x];
    }

    @Override
    public void setFoliageHeight(int x, int z, int value) {
        this.data[10 << 16 | z << 8 | x] = value;
    }

    @Override
    public int getFoliageHeight(int x, int z) {
        return this.data[10 << 16 | z << 8 | x];
    }

    @Override
    public void setFoliageStateId(int x, int z, int value) {
        this.data[11 << 16 | z << 8 | x] = value;
    }

    @Override
    public int getFoliageStateId(int x, int z) {
        return this.data[11 << 16 | z << 8 | x];
    }

    @Override
    public void setFoliageLight(int x, int z, int value) {
        this.data[12 << 16 | z << 8 | x] = value;
    }

    @Override
    public int getFoliageLight(int x, int z) {
        return this.data[12 << 16 | z << 8 | x];
    }
}
