package unnamed;

/** Stand-in for the host game's biome: az id, ai map colour, name, and the colours it tints. */
public class arm {

    private static final arm[] BIOMES = new arm[256];

    public static final arm OCEAN = new arm(0, "Ocean", 0x000070, 0x8EB971, 0x71A74D, 0x3F76E4);
    public static final arm PLAINS = new arm(1, "Plains", 0x8DB360, 0x91BD59, 0x77AB2F, 0x3F76E4);
    public static final arm DESERT = new arm(2, "Desert", 0xFA9418, 0xBFB755, 0xAEA42A, 0x3F76E4);
    public static final arm HILLS = new arm(3, "Hills", 0x606060, 0x8AB689, 0x6DA36B, 0x3F76E4);
    public static final arm FOREST = new arm(4, "Forest", 0x056621, 0x79C05A, 0x59AE30, 0x3F76E4);
    public static final arm SNOWY = new arm(12, "Snowy Plains", 0xFFFFFF, 0x80B497, 0x60A17B, 0x3938C9);

    public final int az;
    public final int ai;
    public final String name;
    /**
     * Grass and foliage colours are fixed per biome here; the host works them out from temperature
     * and rainfall.
     */
    public final int grassColor;
    public final int foliageColor;
    public final int waterColor;

    public arm(int id, String name, int color, int grassColor, int foliageColor, int waterColor) {
        this.az = id;
        this.name = name;
        this.ai = color;
        this.grassColor = grassColor;
        this.foliageColor = foliageColor;
        this.waterColor = waterColor;
        BIOMES[id] = this;
    }

    public static arm[] n() {
        return BIOMES;
    }
}
