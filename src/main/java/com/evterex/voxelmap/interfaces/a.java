package com.evterex.voxelmap.interfaces;

/**
 * A tile's column data, 256 x 256 columns. Each value has a setter X_(x, z, v) and a getter
 * X__2(x, z): class biome; do surface height (set by do__3); if surface id (set by if__3); int
 * surface light; new seafloor height; try seafloor id; case seafloor light; char transparent
 * height; else transparent id; long transparent light; this foliage height; void foliage id;
 * catch foliage light.
 */
public interface a {

    void class_(int x, int z, int value);

    int class__2(int x, int z);

    void do__3(int x, int z, int value);

    int do__2(int x, int z);

    void if__3(int x, int z, int value);

    int if__2(int x, int z);

    void int_(int x, int z, int value);

    int int__2(int x, int z);

    void new_(int x, int z, int value);

    int new__2(int x, int z);

    void try_(int x, int z, int value);

    int try__2(int x, int z);

    void case_(int x, int z, int value);

    int case__2(int x, int z);

    void char_(int x, int z, int value);

    int char__2(int x, int z);

    void else_(int x, int z, int value);

    int else__2(int x, int z);

    void long_(int x, int z, int value);

    int long__2(int x, int z);

    void this_(int x, int z, int value);

    int this__2(int x, int z);

    void void_(int x, int z, int value);

    int void__2(int x, int z);

    void catch_(int x, int z, int value);

    int catch__2(int x, int z);
}
