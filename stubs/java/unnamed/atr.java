package unnamed;

/**
 * Stand-in for the host game's block, with a small registry of blocks and their map colours
 * (RGB, with an alpha where the block lets what is below show through).
 * tint: 0 none, 1 grass, 2 foliage, 3 water (coloured by the biome).
 */
public class atr {

    private static final atr[] REGISTRY = new atr[4096];

    public static final atr AIR = new atr(0, bof.a, 0, 0, 1, 0, 0);
    public static final atr STONE = new atr(1, bof.ROCK, 255, 0, 1, 0x707070, 0);
    public static final atr GRASS = new atr(2, bof.ROCK, 255, 0, 1, 0x7FB238, 1);
    public static final atr DIRT = new atr(3, bof.ROCK, 255, 0, 3, 0x976D4D, 0);
    public static final atr WATER = new atr(9, bof.h, 3, 0, 16, 0xB04040FF, 3);
    public static final atr LAVA = new atr(11, bof.i, 0, 15, 16, 0xFF3300, 0);
    public static final atr SAND = new atr(12, bof.ROCK, 255, 0, 2, 0xF7E9A3, 0);
    public static final atr LOG = new atr(17, bof.ROCK, 255, 0, 4, 0x8F7748, 0);
    public static final atr LEAVES = new atr(18, bof.j, 1, 0, 4, 0x007C00, 2);
    public static final atr GLASS = new awl(20, 0x80D0E8F0);
    public static final atr TALLGRASS = new atr(31, bof.PLANT, 0, 0, 3, 0x68A040, 1);
    public static final atr SNOW_LAYER = new atr(78, bof.y, 0, 0, 8, 0xFFFFFF, 0);
    public static final atr ICE = new atr(79, bof.w, 3, 0, 1, 0xC0A0A0FF, 0);
    public static final atr GLOWSTONE = new atr(89, bof.ROCK, 255, 15, 1, 0xF7E9A3, 0);
    public static final atr GLASS_PANE = new bar(102, 0x80D0E8F0);

    public final int id;
    public final int color;
    public final int tint;
    public final int lightValue;
    private final bof material;
    private final int opacity;
    private final bec[] states;

    public atr(int id, bof material, int opacity, int lightValue, int metas, int color, int tint) {
        this.id = id;
        this.material = material;
        this.opacity = opacity;
        this.lightValue = lightValue;
        this.color = color;
        this.tint = tint;
        this.states = new bec[metas];
        for (int meta = 0; meta < metas; ++meta) {
            this.states[meta] = new bec(this, meta);
        }

        REGISTRY[id] = this;
    }

    public bof r() {
        return this.material;
    }

    public int n() {
        return this.opacity;
    }

    public static int f(bec state) {
        return state.c().id + (state.meta << 12);
    }

    public static atr c(int id) {
        atr block = id >= 0 && id < 4096 ? REGISTRY[id] : null;
        return block == null ? AIR : block;
    }

    public bec a(int meta) {
        // Metadata outside the states made here throws, where the host's base block ignores it and
        // gives its default state.
        if (meta < 0 || meta >= this.states.length) {
            throw new IllegalArgumentException("Invalid metadata " + meta + " for block " + this.id);
        }

        return this.states[meta];
    }

    public static bec d(int id) {
        return c(id).P();
    }

    public bec P() {
        return this.states[0];
    }
}
