package com.evterex.voxelmap.b;

import java.util.Comparator;

/** Orders tiles by their last use, newest first. */
public class r implements Comparator<b> {

    public r(MapTileManager manager) {
    }

    @Override
    public int compare(b first, b second) {
        return Long.compare(second.if__2(), first.if__2());
    }
}
