package com.evterex.voxelmap.b;

import java.util.Comparator;

/** Orders tiles by their last use, newest first. */
public class TileLastUseComparator implements Comparator<MapTile> {

    public TileLastUseComparator(MapTileManager manager) {
    }

    @Override
    public int compare(MapTile first, MapTile second) {
        return Long.compare(second.getLastUse(), first.getLastUse());
    }
}
