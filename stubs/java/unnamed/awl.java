package unnamed;

/** Stand-in for the host game's glass block kind. */
public class awl extends atr {

    public awl(int id, int color) {
        super(id, bof.ROCK, 0, 0, 1, color, 0);
    }
}
