package unnamed;

/** Stand-in for the host game's downloaded texture: b() its GL id. */
public class ctq {

    private final int textureId;

    public ctq(int textureId) {
        this.textureId = textureId;
    }

    public int b() {
        return this.textureId;
    }
}
