/*
 * BlockPos subclass whose x, y and z start at the origin and are rewritten in place.
 */
package com.evterex.voxelmap.util;

import unnamed.BlockPos;

/** A block position that can be moved. */
public class MutableBlockPos extends BlockPos {

    public MutableBlockPos() {
        super(0, 0, 0);
    }

    /**
     * Returns this, so a moved position can be passed straight into a call.
     */
    public MutableBlockPos set(int x, int y, int z) {
        this.setPos(x, y, z);
        return this;
    }

    public void setPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
