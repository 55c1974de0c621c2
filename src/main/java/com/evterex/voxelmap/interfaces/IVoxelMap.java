package com.evterex.voxelmap.interfaces;

import com.evterex.voxelmap.WorldState;
import com.evterex.voxelmap.b.u;

/** The add-on as its parts see it. */
public interface IVoxelMap {

    com.evterex.voxelmap.m do_();

    u do__3();

    WorldState do__4();

    h do__6();

    m do__8();

    f do__11();

    IWaypointManager getWaypointManager();
}
