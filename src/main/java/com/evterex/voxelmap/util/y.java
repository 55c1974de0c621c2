package com.evterex.voxelmap.util;

import unnamed.aqu;
import unnamed.bsu;

/** Game helpers. */
public class y {

    public static bsu do_() {
        return bsu.z();
    }

    public static aqu do__2() {
        return bsu.z().world;
    }

    public static int do__4() {
        return (int) Math.floor(do__5());
    }

    public static int if_() {
        return (int) Math.floor(if__2());
    }

    public static double do__5() {
        return bsu.z().h == null ? 0.0D : bsu.z().h.posX;
    }

    public static double if__2() {
        return bsu.z().h == null ? 0.0D : bsu.z().h.posZ;
    }
}
