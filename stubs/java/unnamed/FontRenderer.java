package unnamed;

/** Stand-in for the host game's font: 6 pixels a character; it draws nothing. */
public class FontRenderer {

    public int a(String text) {
        return text == null ? 0 : 6 * a.a(text).length();
    }

    public void a(String text, float x, float y, int color) {
    }
}
