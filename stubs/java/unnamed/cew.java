package unnamed;

/** Stand-in for the host game's server entry: a name, its address, and whether it is a LAN game. */
public class cew {

    public String a;
    public String address;
    public boolean lan;

    public cew(String name, String address, boolean lan) {
        this.a = name;
        this.address = address;
        this.lan = lan;
    }
}
