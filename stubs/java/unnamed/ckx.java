package unnamed;

import org.lwjgl.opengl.GL11;

/** Stand-in for the host game's tessellator: c() the vertex writer, b() draws (GL11 glEnd). */
public class ckx {

    private static final ckx INSTANCE = new ckx();
    private final civ renderer = new civ();

    public static ckx a() {
        return INSTANCE;
    }

    public civ c() {
        return this.renderer;
    }

    public void b() {
        GL11.glEnd();
    }
}
