package unnamed;

/** Stand-in for the host game's skin downloader: nothing is downloaded here, so it gives null. */
public class cio {

    public static ctq a(oa location, String name) {
        return null;
    }
}
