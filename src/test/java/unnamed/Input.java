package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Test input: clicks and keys handed to a screen as the host hands them, and a font that records what is drawn. */
public class Input {

    public static void click(bxf screen, int x, int y, int button) {
        screen.b(x, y, button);
    }

    public static void key(bxf screen, char typedChar, int keyCode) {
        screen.a(typedChar, keyCode);
    }

    public static void clickButton(bxf screen, int id) {
        for (bug button : screen.buttonList) {
            if (button.k == id) {
                screen.b(button.x + 1, button.y + 1, 0);
                return;
            }
        }

        throw new AssertionError("no button " + id);
    }

    /** A font that keeps each text drawn, with its colour. */
    public static class RecordingFont extends FontRenderer {

        public final List<String> drawn = new ArrayList<>();

        @Override
        public void a(String text, float x, float y, int color) {
            this.drawn.add(text + "@" + Integer.toHexString(color));
        }

        public boolean has(String text) {
            for (String line : this.drawn) {
                if (line.startsWith(text + "@")) {
                    return true;
                }
            }

            return false;
        }
    }
}
