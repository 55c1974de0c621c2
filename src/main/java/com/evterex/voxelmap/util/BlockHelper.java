package com.evterex.voxelmap.util;

import unnamed.atr;
import unnamed.bec;

/** Block helpers. */
public class BlockHelper {

    public static final atr AIR = atr.c(0);

    // The state's id for colours: block id + metadata << 12.
    public static int getStateId(bec state) {
        return atr.f(state);
    }
}
