package com.evterex.voxelmap.util;

import unnamed.atr;
import unnamed.bec;

/** Block helpers. */
public class g {

    public static final atr do_ = atr.c(0);

    // The state's id for colours: block id + metadata << 12.
    public static int do__2(bec state) {
        return atr.f(state);
    }
}
