package unnamed;

/** Stand-in for the host game's pane block kind. */
public class bar extends atr {

    public bar(int id, int color) {
        super(id, bof.ROCK, 0, 0, 1, color, 0);
    }
}
