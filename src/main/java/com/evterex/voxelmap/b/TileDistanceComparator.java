/*
 * Orders positions by the squared distance from each tile's centre block, its origin plus 128, to
 * the map centre; long math keeps the squares from overflowing. For example, tile 1,0 with centre
 * 0,0 gives 384 squared = 147456.
 */
package com.evterex.voxelmap.b;

import java.util.Comparator;

/** Orders tile positions nearest first to the map centre. */
public class TileDistanceComparator implements Comparator<TilePosition> {

    private final MapTileManager manager;

    public TileDistanceComparator(MapTileManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(TilePosition first, TilePosition second) {
        return Long.compare(this.distance(first), this.distance(second));
    }

    private long distance(TilePosition position) {
        long dx = (position.x << 8) + 128 - this.manager.mapData.centerX;
        long dz = (position.z << 8) + 128 - this.manager.mapData.centerZ;
        return dx * dx + dz * dz;
    }
}
