package com.evterex.voxelmap;

import unnamed.bsu;
import unnamed.cew;

/** The world being played: its name and its light colours. */
public class WorldState {

    // The single-player world's name, or the server's address.
    public String getWorldName() {
        bsu game = bsu.z();
        if (game.D()) {
            return game.F().U();
        }

        cew server = game.C();
        return server == null ? "" : server.address;
    }

    // The light colour table, index block + sky * 16: opaque grey, brighter for brighter light.
    public int[] getLightColorTable() {
        int[] table = new int[256];
        for (int index = 0; index < 256; ++index) {
            int level = Math.max(index & 15, index >> 4);
            int grey = 64 + level * 191 / 15;
            table[index] = -16777216 | grey << 16 | grey << 8 | grey;
        }

        return table;
    }
}
