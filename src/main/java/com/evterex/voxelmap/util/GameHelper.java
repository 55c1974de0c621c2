/*
 * Static shortcuts over bsu.z(): its world, and the x and z of its h field, which are 0 when h is
 * null.
 */
package com.evterex.voxelmap.util;

import unnamed.aqu;
import unnamed.bsu;

/** Game helpers. */
public class GameHelper {

    public static bsu getGame() {
        return bsu.z();
    }

    public static aqu getWorld() {
        return bsu.z().world;
    }

    public static int getPlayerBlockX() {
        // Floors rather than truncates, so x -0.5 gives block -1.
        return (int) Math.floor(getPlayerX());
    }

    public static int getPlayerBlockZ() {
        return (int) Math.floor(getPlayerZ());
    }

    public static double getPlayerX() {
        return bsu.z().h == null ? 0.0D : bsu.z().h.posX;
    }

    public static double getPlayerZ() {
        return bsu.z().h == null ? 0.0D : bsu.z().h.posZ;
    }
}
