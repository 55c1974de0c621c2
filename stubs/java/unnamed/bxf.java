package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/** Stand-in for the host game's screen: l width, m_2 height, its buttons, and its input handling. */
public class bxf extends bub {

    public int l;
    public int m_2;
    public boolean p_2;
    public final List<bug> buttonList = new ArrayList<>();

    public void b() {
    }

    public void a(int mouseX, int mouseY, float partialTicks) {
        for (bug button : this.buttonList) {
            button.draw(bsu.z(), mouseX, mouseY);
        }
    }

    // Handles the current mouse event; a press becomes a click at the scaled position.
    public void k() {
        if (Mouse.getEventButtonState()) {
            bsu game = bsu.z();
            this.b(Mouse.getEventX() * this.l / game.d, this.m_2 - Mouse.getEventY() * this.m_2 / game.e - 1, Mouse.getEventButton());
        }
    }

    protected void b(int mouseX, int mouseY, int button) {
        if (button == 0) {
            for (bug pressed : new ArrayList<>(this.buttonList)) {
                if (pressed.pressed(bsu.z(), mouseX, mouseY)) {
                    this.a(pressed);
                }
            }
        }
    }

    protected void a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            bsu.z().a((bxf) null);
        }
    }

    protected void a(bug button) {
    }

    public void m() {
    }

    public void c() {
        this.a(0, 0, this.l, this.m_2, 0xFF202020);
    }

    public void a(boolean result, int id) {
    }

    // The host's input step: every pending mouse event, then every key press.
    public void handleInput() {
        while (Mouse.next() && bsu.z().m == this) {
            this.k();
        }

        while (Keyboard.next() && bsu.z().m == this) {
            if (Keyboard.getEventKeyState()) {
                this.a(Keyboard.getEventCharacter(), Keyboard.getEventKey());
            }
        }
    }
}
