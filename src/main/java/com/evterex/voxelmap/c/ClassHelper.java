package com.evterex.voxelmap.c;

public class ClassHelper {

    // Whether the named class can be loaded.
    public static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
