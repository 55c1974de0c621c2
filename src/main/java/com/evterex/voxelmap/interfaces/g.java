package com.evterex.voxelmap.interfaces;

import com.evterex.voxelmap.b.u;
import com.evterex.voxelmap.util.F;

import unnamed.aqu;
import unnamed.bfh;

/** What a tile calls on its manager. */
public interface g {

    void computeColumn(a mapChunk, aqu world, bfh chunk, F pos, boolean caves, int startX, int startZ, int x, int z);

    int getBlockColor(a mapChunk, aqu world, F pos, F origin, boolean caves, int index, int startX, int startZ, int x, int z, int scale);

    u getMapData();

    f getRenderHandler();
}
