package unnamed;

import org.lwjgl.opengl.GL11;

/** Stand-in for the host game's vertex writer: each call forwards to GL11's immediate mode. */
public class civ {

    public void b() {
        GL11.glBegin(GL11.GL_QUADS);
    }

    public void a(int rgb, int alpha) {
        GL11.glColor4ub((byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, (byte) alpha);
    }

    public void a(double x, double y, double z, double u, double v) {
        GL11.glTexCoord2d(u, v);
        GL11.glVertex3d(x, y, z);
    }
}
