package unnamed;

import java.util.UUID;

/** Stand-in for the host game's default skins: one location for every player. */
public class cva {

    private static final oa DEFAULT_SKIN = new oa("textures/entity/default_skin.png");

    public static oa a(UUID id) {
        return DEFAULT_SKIN;
    }
}
