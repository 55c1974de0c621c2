/*
 * Calls MapTile makes on its manager.
 */
package com.evterex.voxelmap.interfaces;

import com.evterex.voxelmap.b.WorldMapSettings;
import com.evterex.voxelmap.util.MutableBlockPos;

import unnamed.aqu;
import unnamed.bfh;

/** What a tile calls on its manager. */
public interface ITileManager {

    void computeColumn(ITileColumns mapChunk, aqu world, bfh chunk, MutableBlockPos pos, boolean caves, int startX, int startZ, int x, int z);

    /**
     * MapTile passes tile-local x and z in 0..255, the tile origin in blocks, caves as dimension
     * == -1, index 0 and scale 1, and sets the result as one ARGB pixel.
     */
    int getBlockColor(ITileColumns mapChunk, aqu world, MutableBlockPos pos, MutableBlockPos origin, boolean caves, int index, int startX, int startZ, int x, int z, int scale);

    WorldMapSettings getMapData();

    RepaintHandler getRenderHandler();
}
