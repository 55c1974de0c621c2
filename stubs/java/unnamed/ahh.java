package unnamed;

/** Stand-in for the host game's player model parts; only the hat layer is used. */
public class ahh {

    public static final ahh g = new ahh();
}
