package unnamed;

import org.lwjgl.opengl.GL11;

/** Stand-in for the host game's GL state helper: each call forwards to GL11. */
public class cjm {

    public static void c(float red, float green, float blue, float alpha) {
        GL11.glColor4f(red, green, blue, alpha);
    }

    public static void b(float x, float y, float z) {
        GL11.glTranslatef(x, y, z);
    }

    public static void b(float angle, float x, float y, float z) {
        GL11.glRotatef(angle, x, y, z);
    }

    public static void a(float x, float y, float z) {
        GL11.glScalef(x, y, z);
    }

    public static void E() {
        GL11.glPushMatrix();
    }

    public static void F() {
        GL11.glPopMatrix();
    }

    public static void l() {
        GL11.glEnable(GL11.GL_BLEND);
    }

    /**
     * sourceAlpha and destinationAlpha are ignored: glBlendFunc applies source and destination to
     * alpha too, unlike glBlendFuncSeparate.
     */
    public static void a(int source, int destination, int sourceAlpha, int destinationAlpha) {
        GL11.glBlendFunc(source, destination);
    }

    public static void d() {
        GL11.glEnable(GL11.GL_ALPHA_TEST);
    }

    public static void i(int texture) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
    }
}
