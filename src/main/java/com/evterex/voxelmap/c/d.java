package com.evterex.voxelmap.c;

public class d {

    // Whether the named class can be loaded.
    public static boolean do__14(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
