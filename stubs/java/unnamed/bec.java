package unnamed;

/** Stand-in for the host game's block state: a block with its metadata. */
public class bec {

    public final atr block;
    public final int meta;

    public bec(atr block, int meta) {
        this.block = block;
        this.meta = meta;
    }

    public atr c() {
        return this.block;
    }
}
