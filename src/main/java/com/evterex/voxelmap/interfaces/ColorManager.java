package com.evterex.voxelmap.interfaces;

import com.evterex.voxelmap.util.MutableBlockPos;

import unnamed.aqu;
import unnamed.arm;
import unnamed.atr;
import unnamed.bec;

/** The colour manager: block colours from the host's map colours, biome tints from its biomes. */
public class ColorManager {

    // Multiplies two ARGB colours channel by channel.
    public int multiplyColors(int first, int second) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            color |= ((first >>> shift & 255) * (second >>> shift & 255) / 255) << shift;
        }

        return color;
    }

    // Lays one ARGB colour over another by its alpha.
    public int blendColors(int over, int under) {
        int alpha = over >>> 24;
        int color = Math.min(255, alpha + (under >>> 24) * (255 - alpha) / 255) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            color |= ((over >> shift & 255) * alpha + (under >> shift & 255) * (255 - alpha)) / 255 << shift;
        }

        return color;
    }

    // The colour of a state that has none: fully transparent, and never shaded.
    public int getEmptyColor() {
        return 0x00FFFFFF;
    }

    public int getStateColor(MutableBlockPos pos, int stateId) {
        int color = atr.c(stateId & 4095).color;
        return color == 0 ? this.getEmptyColor() : color >>> 24 == 0 ? color | -16777216 : color;
    }

    // Blocks that the biome tints are white before the tint, keeping their alpha.
    public int getUntintedStateColor(MutableBlockPos pos, int stateId, int biomeId) {
        int color = this.getStateColor(pos, stateId);
        return atr.c(stateId & 4095).tint != 0 ? color | 0xFFFFFF : color;
    }

    public int getBiomeTint(ITileColumns mapChunk, aqu world, bec blockState, int stateId, MutableBlockPos pos, MutableBlockPos origin, int startX, int startZ, int scale) {
        int tint = atr.c(stateId & 4095).tint;
        int biomeId = mapChunk.getBiome((pos.n() - startX) / scale & 255, (pos.p() - startZ) / scale & 255);
        arm biome = biomeId >= 0 && biomeId < 256 ? arm.n()[biomeId] : null;
        if (tint == 0 || biome == null) {
            return -1;
        }

        return -16777216 | (tint == 1 ? biome.grassColor : tint == 2 ? biome.foliageColor : biome.waterColor);
    }
}
