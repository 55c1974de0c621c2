package unnamed;

/** Stand-in for the host game's block materials. blocksRain: the material stops precipitation. */
public class bof {

    public static final bof a = new bof(false);
    public static final bof h = new bof(true);
    public static final bof i = new bof(true);
    public static final bof j = new bof(true);
    public static final bof w = new bof(true);
    public static final bof y = new bof(true);
    public static final bof ROCK = new bof(true);
    public static final bof PLANT = new bof(false);

    public final boolean blocksRain;

    public bof(boolean blocksRain) {
        this.blocksRain = blocksRain;
    }
}
