package com.evterex.voxelmap.interfaces;

import com.evterex.voxelmap.b.MapTile;

import unnamed.bfh;
import unnamed.bsu;

/** What the add-on and the world map screen call on the map. */
public interface IWorldMap {

    void onUpdate(bsu minecraft);

    void reset();

    void setWorldNames(String worldName, String subworldName);

    void setColorTable(int[] colorTable);

    MapTile[] getTiles(int minX, int maxX, int minZ, int maxZ);

    void expireOldTiles();

    void onChunkLoaded(bfh chunk);

    boolean isTileLoaded(int x, int z);

    boolean isLit(int x, int z);

    int getHeightAt(int x, int z);
}
