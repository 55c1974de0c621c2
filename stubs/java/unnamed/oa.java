package unnamed;

/** Stand-in for the host game's resource location ("domain:path"); not the host's own code. */
public class oa {

    public final String domain;
    public final String path;

    public oa(String location) {
        int colon = location.indexOf(':');
        // Unlike the game's resource location, this stub keeps letter case as given and turns
        // ":path" into an empty domain.
        this.domain = colon < 0 ? "minecraft" : location.substring(0, colon);
        this.path = location.substring(colon + 1);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof oa && other.toString().equals(this.toString());
    }

    @Override
    public int hashCode() {
        return this.toString().hashCode();
    }

    @Override
    public String toString() {
        return this.domain + ":" + this.path;
    }
}
