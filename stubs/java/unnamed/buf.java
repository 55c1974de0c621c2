package unnamed;

/** Stand-in for the host game's scaled size: the largest GUI scale that keeps 320 x 240. */
public class buf {

    private final int width;
    private final int height;
    private final int scale;

    public buf(bsu game, int width, int height) {
        int factor = 1;
        while (width / (factor + 1) >= 320 && height / (factor + 1) >= 240) {
            ++factor;
        }

        this.scale = factor;
        this.width = (width + factor - 1) / factor;
        this.height = (height + factor - 1) / factor;
    }

    public int a() {
        return this.width;
    }

    public int b() {
        return this.height;
    }

    public int e() {
        return this.scale;
    }
}
