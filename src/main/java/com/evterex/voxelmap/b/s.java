package com.evterex.voxelmap.b;

import java.util.Comparator;

/** Orders tile positions nearest first to the map centre. */
public class s implements Comparator<t> {

    private final MapTileManager manager;

    public s(MapTileManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(t first, t second) {
        return Long.compare(this.distance(first), this.distance(second));
    }

    private long distance(t position) {
        long dx = (position.do_ << 8) + 128 - this.manager.mapData.do_;
        long dz = (position.if_ << 8) + 128 - this.manager.mapData.if_;
        return dx * dx + dz * dz;
    }
}
