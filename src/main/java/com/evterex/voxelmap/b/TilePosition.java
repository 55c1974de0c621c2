package com.evterex.voxelmap.b;

/** A tile position, in tiles. */
public class TilePosition {

    public final int x;
    public final int z;

    public TilePosition(MapTileManager manager, int x, int z) {
        this.x = x;
        this.z = z;
    }
}
