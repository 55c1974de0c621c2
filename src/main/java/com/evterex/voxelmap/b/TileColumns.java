package com.evterex.voxelmap.b;

/** A tile's column data: 13 values for each of its 256 x 256 columns, in one array. */
public class TileColumns implements com.evterex.voxelmap.interfaces.a {

    final int[] data = new int[13 << 16];

    @Override
    public void class_(int x, int z, int value) {
        this.data[0 << 16 | z << 8 | x] = value;
    }

    @Override
    public int class__2(int x, int z) {
        return this.data[0 << 16 | z << 8 | x];
    }

    @Override
    public void do__3(int x, int z, int value) {
        this.data[1 << 16 | z << 8 | x] = value;
    }

    @Override
    public int do__2(int x, int z) {
        return this.data[1 << 16 | z << 8 | x];
    }

    @Override
    public void if__3(int x, int z, int value) {
        this.data[2 << 16 | z << 8 | x] = value;
    }

    @Override
    public int if__2(int x, int z) {
        return this.data[2 << 16 | z << 8 | x];
    }

    @Override
    public void int_(int x, int z, int value) {
        this.data[3 << 16 | z << 8 | x] = value;
    }

    @Override
    public int int__2(int x, int z) {
        return this.data[3 << 16 | z << 8 | x];
    }

    @Override
    public void new_(int x, int z, int value) {
        this.data[4 << 16 | z << 8 | x] = value;
    }

    @Override
    public int new__2(int x, int z) {
        return this.data[4 << 16 | z << 8 | x];
    }

    @Override
    public void try_(int x, int z, int value) {
        this.data[5 << 16 | z << 8 | x] = value;
    }

    @Override
    public int try__2(int x, int z) {
        return this.data[5 << 16 | z << 8 | x];
    }

    @Override
    public void case_(int x, int z, int value) {
        this.data[6 << 16 | z << 8 | x] = value;
    }

    @Override
    public int case__2(int x, int z) {
        return this.data[6 << 16 | z << 8 | x];
    }

    @Override
    public void char_(int x, int z, int value) {
        this.data[7 << 16 | z << 8 | x] = value;
    }

    @Override
    public int char__2(int x, int z) {
        return this.data[7 << 16 | z << 8 | x];
    }

    @Override
    public void else_(int x, int z, int value) {
        this.data[8 << 16 | z << 8 | x] = value;
    }

    @Override
    public int else__2(int x, int z) {
        return this.data[8 << 16 | z << 8 | x];
    }

    @Override
    public void long_(int x, int z, int value) {
        this.data[9 << 16 | z << 8 | x] = value;
    }

    @Override
    public int long__2(int x, int z) {
        return this.data[9 << 16 | z << 8 | x];
    }

    @Override
    public void this_(int x, int z, int value) {
        this.data[10 << 16 | z << 8 | x] = value;
    }

    @Override
    public int this__2(int x, int z) {
        return this.data[10 << 16 | z << 8 | x];
    }

    @Override
    public void void_(int x, int z, int value) {
        this.data[11 << 16 | z << 8 | x] = value;
    }

    @Override
    public int void__2(int x, int z) {
        return this.data[11 << 16 | z << 8 | x];
    }

    @Override
    public void catch_(int x, int z, int value) {
        this.data[12 << 16 | z << 8 | x] = value;
    }

    @Override
    public int catch__2(int x, int z) {
        return this.data[12 << 16 | z << 8 | x];
    }
}
