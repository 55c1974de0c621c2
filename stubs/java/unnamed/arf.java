package unnamed;

/** Stand-in for the host game's light kinds: a sky light, b block light. */
public class arf {

    public static final arf a = new arf();
    public static final arf b = new arf();
}
