package unnamed;

import org.lwjgl.opengl.GL11;

/** Stand-in for the host game's GUI drawing base: rectangles and text. */
public class bub {

    public static final oa b = new oa("textures/gui/options_background.png");
    public static final oa d_2 = new oa("textures/gui/icons.png");

    public float e;

    /**
     * Corners are used as given, where the host first swaps a reversed left/right or top/bottom
     * pair.
     */
    public void a(int left, int top, int right, int bottom, int color) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >>> 24));
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex3f(left, bottom, this.e);
        GL11.glVertex3f(right, bottom, this.e);
        GL11.glVertex3f(right, top, this.e);
        GL11.glVertex3f(left, top, this.e);
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    // Draws a part of the bound 256 x 256 texture.
    public void b(int x, int y, int u, int v, int width, int height) {
        float unit = 1.0F / 256.0F;
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(u * unit, (v + height) * unit);
        GL11.glVertex3f(x, y + height, this.e);
        GL11.glTexCoord2f((u + width) * unit, (v + height) * unit);
        GL11.glVertex3f(x + width, y + height, this.e);
        GL11.glTexCoord2f((u + width) * unit, v * unit);
        GL11.glVertex3f(x + width, y, this.e);
        GL11.glTexCoord2f(u * unit, v * unit);
        GL11.glVertex3f(x, y, this.e);
        GL11.glEnd();
    }

    /**
     * Both text helpers here draw without the shadow the host's versions add.
     */
    public void a(FontRenderer font, String text, int x, int y, int color) {
        font.a(text, x - font.a(text) / 2, y, color);
    }

    public void c(FontRenderer font, String text, int x, int y, int color) {
        font.a(text, x, y, color);
    }
}
