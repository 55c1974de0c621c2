package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host game's chunk: 16 x 256 x 16 block states with a biome a column. Heights
 * and light are computed from the blocks: sky light falls by each block's opacity from the top,
 * block light from glowing blocks in the chunk by distance.
 */
public class bfh {

    public final int a;
    public final int b;
    public boolean loaded = true;
    private final aqu world;
    private final bec[] blocks = new bec[65536];
    private final arm[] biomes = new arm[256];
    private final List<int[]> glowing = new ArrayList<>();
    private int blockCount;

    public bfh(aqu world, int chunkX, int chunkZ) {
        this.world = world;
        this.a = chunkX;
        this.b = chunkZ;
    }

    public void setBlock(int x, int y, int z, bec state) {
        int index = (y << 8) + ((z & 15) << 4) + (x & 15);
        if (this.blocks[index] != null && this.blocks[index].c() != atr.AIR) {
            --this.blockCount;
        }

        this.blocks[index] = state;
        if (state.c() != atr.AIR) {
            ++this.blockCount;
        }

        if (state.c().lightValue > 0) {
            this.glowing.add(new int[] {x, y, z, state.c().lightValue});
        }
    }

    public void setBiome(int x, int z, arm biome) {
        this.biomes[((z & 15) << 4) + (x & 15)] = biome;
    }

    public boolean o() {
        return this.loaded;
    }

    public boolean f() {
        return this.blockCount == 0;
    }

    public aqu p() {
        return this.world;
    }

    public bec g(BlockPos pos) {
        return this.stateAt(pos.n(), pos.o(), pos.p());
    }

    private bec stateAt(int x, int y, int z) {
        bec state = y < 0 || y > 255 ? null : this.blocks[(y << 8) + ((z & 15) << 4) + (x & 15)];
        return state == null ? atr.AIR.P() : state;
    }

    // The height map: one above the highest block that lets less than all sky light through.
    public int f(BlockPos pos) {
        for (int y = 255; y >= 0; --y) {
            if (this.stateAt(pos.n(), y, pos.p()).c().n() > 0) {
                return y + 1;
            }
        }

        return 0;
    }

    // The precipitation height: one above the highest block that stops rain.
    public BlockPos h(BlockPos pos) {
        for (int y = 255; y >= 0; --y) {
            if (this.stateAt(pos.n(), y, pos.p()).c().r().blocksRain) {
                return new BlockPos(pos.n(), y + 1, pos.p());
            }
        }

        return new BlockPos(pos.n(), 0, pos.p());
    }

    public int a(arf kind, BlockPos pos) {
        if (kind == arf.a) {
            int light = 15;
            for (int y = 255; y > pos.o() && light > 0; --y) {
                light -= Math.min(light, this.stateAt(pos.n(), y, pos.p()).c().n());
            }

            return light;
        }

        int light = 0;
        for (int[] source : this.glowing) {
            int distance = Math.abs(source[0] - pos.n()) + Math.abs(source[1] - pos.o()) + Math.abs(source[2] - pos.p());
            light = Math.max(light, source[3] - distance);
        }

        return light;
    }

    public arm a(BlockPos pos, arm source) {
        arm biome = this.biomes[((pos.p() & 15) << 4) + (pos.n() & 15)];
        return biome == null ? source : biome;
    }
}
