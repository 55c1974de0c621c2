/*
 * Public fields hold a waypoint's name, position, colour, image suffix, world and dimension set.
 * Only the coordinate accessors have logic, and they read the game state on every call through
 * inNether.
 */
package com.evterex.voxelmap.util;

import java.util.TreeSet;

import unnamed.bsu;

/** A waypoint. x and z are kept as in the overworld; dimension -1 divides them by 8. */
public class Waypoint {

    public String name;
    public int x;
    public int z;
    public int y;
    public boolean enabled;
    public float red;
    public float green;
    public float blue;
    public String imageSuffix;
    public String world;
    public TreeSet<Integer> dimensions;
    public boolean inWorld = true;
    public boolean inDimension = true;

    public Waypoint(String name, int x, int z, int y, boolean enabled, float red, float green, float blue, String imageSuffix, String world, TreeSet<Integer> dimensions) {
        this.name = name;
        this.x = x;
        this.z = z;
        this.y = y;
        this.enabled = enabled;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.imageSuffix = imageSuffix;
        this.world = world;
        this.dimensions = dimensions;
    }

    public int getDimensionX() {
        // floorDiv rounds toward negative infinity: x = -9 gives -2, where plain division would
        // give -1.
        return inNether() ? Math.floorDiv(this.x, 8) : this.x;
    }

    public int getDimensionZ() {
        return inNether() ? Math.floorDiv(this.z, 8) : this.z;
    }

    /**
     * Returns false when bsu.z().h is null, so the stored coordinates pass through unchanged.
     */
    private static boolean inNether() {
        return bsu.z().h != null && bsu.z().h.am == -1;
    }
}
