package com.evterex.voxelmap.util;

import unnamed.BlockPos;

/** A block position that can be moved. */
public class F extends BlockPos {

    public F() {
        super(0, 0, 0);
    }

    public F do_(int x, int y, int z) {
        this.do__2(x, y, z);
        return this;
    }

    public void do__2(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
