package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/** Stand-in for the host game's player: position, dimension am, name, skin, and the chat lines it sends. */
public class cil {

    public double posX;
    public double posY;
    public double posZ;
    public int am;
    public final List<String> sentMessages = new ArrayList<>();
    public final Set<ahh> hiddenParts = new HashSet<>();
    private final String name;
    private final UUID id;

    public cil(String name, UUID id) {
        this.name = name;
        this.id = id;
    }

    public oa i() {
        return cva.a(this.id);
    }

    public UUID aJ() {
        return this.id;
    }

    public String d_() {
        return this.name;
    }

    public boolean a(ahh part) {
        return !this.hiddenParts.contains(part);
    }

    public void e(String line) {
        this.sentMessages.add(line);
    }

    // The player's profile, here its id.
    public UUID cc() {
        return this.id;
    }
}
