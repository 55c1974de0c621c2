package com.evterex.voxelmap.interfaces;

import com.evterex.voxelmap.util.F;

import unnamed.aqu;
import unnamed.arm;
import unnamed.atr;
import unnamed.bec;

/** The colour manager: block colours from the host's map colours, biome tints from its biomes. */
public class h {

    // Multiplies two ARGB colours channel by channel.
    public int do_(int first, int second) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            color |= ((first >>> shift & 255) * (second >>> shift & 255) / 255) << shift;
        }

        return color;
    }

    // Lays one ARGB colour over another by its alpha.
    public int if_(int over, int under) {
        int alpha = over >>> 24;
        int color = Math.min(255, alpha + (under >>> 24) * (255 - alpha) / 255) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            color |= ((over >> shift & 255) * alpha + (under >> shift & 255) * (255 - alpha)) / 255 << shift;
        }

        return color;
    }

    // The colour of a state that has none: fully transparent, and never shaded.
    public int do__2() {
        return 0x00FFFFFF;
    }

    public int do__8(F pos, int stateId) {
        int color = atr.c(stateId & 4095).color;
        return color == 0 ? this.do__2() : color >>> 24 == 0 ? color | -16777216 : color;
    }

    // Blocks that the biome tints are white before the tint, keeping their alpha.
    public int do__9(F pos, int stateId, int biomeId) {
        int color = this.do__8(pos, stateId);
        return atr.c(stateId & 4095).tint != 0 ? color | 0xFFFFFF : color;
    }

    public int do__10(a mapChunk, aqu world, bec blockState, int stateId, F pos, F origin, int startX, int startZ, int scale) {
        int tint = atr.c(stateId & 4095).tint;
        int biomeId = mapChunk.class__2((pos.n() - startX) / scale & 255, (pos.p() - startZ) / scale & 255);
        arm biome = biomeId >= 0 && biomeId < 256 ? arm.n()[biomeId] : null;
        if (tint == 0 || biome == null) {
            return -1;
        }

        return -16777216 | (tint == 1 ? biome.grassColor : tint == 2 ? biome.foliageColor : biome.waterColor);
    }
}
