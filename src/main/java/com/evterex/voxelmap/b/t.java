package com.evterex.voxelmap.b;

/** A tile position: do_ x, if_ z. */
public class t {

    public final int do_;
    public final int if_;

    public t(MapTileManager manager, int x, int z) {
        this.do_ = x;
        this.if_ = z;
    }
}
