package unnamed;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the host game's world: the chunks put into it, by chunk x and z. */
public class aqu {

    public final Provider t;
    private final Map<Long, bfh> chunks = new LinkedHashMap<>();

    public aqu(arm biome, boolean commandsAllowed) {
        this.t = new Provider(biome, commandsAllowed);
    }

    public Provider P() {
        return this.t;
    }

    public bfh getChunk(int chunkX, int chunkZ) {
        return this.chunks.get(((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL));
    }

    public Collection<bfh> getChunks() {
        return this.chunks.values();
    }

    public void setBlock(int x, int y, int z, bec state) {
        this.chunkAt(x, z).setBlock(x, y, z, state);
    }

    public void setBiome(int x, int z, arm biome) {
        this.chunkAt(x, z).setBiome(x, z, biome);
    }

    private bfh chunkAt(int x, int z) {
        long key = ((long) (x >> 4) << 32) ^ ((z >> 4) & 0xFFFFFFFFL);
        bfh chunk = this.chunks.get(key);
        if (chunk == null) {
            chunk = new bfh(this, x >> 4, z >> 4);
            this.chunks.put(key, chunk);
        }

        return chunk;
    }

    /** The world's provider and settings: m() the biome where a chunk holds none, v() commands allowed. */
    public static class Provider {

        private final arm biome;
        public boolean commandsAllowed;

        Provider(arm biome, boolean commandsAllowed) {
            this.biome = biome;
            this.commandsAllowed = commandsAllowed;
        }

        public arm m() {
            return this.biome;
        }

        public boolean v() {
            return this.commandsAllowed;
        }
    }
}
