package unnamed;

import org.lwjgl.input.Mouse;

/** Stand-in for the host game's mouse helper: a() grabs the mouse, b() lets it go. */
public class MouseHelper {

    public void a() {
        if (Mouse.isCreated()) {
            Mouse.setGrabbed(true);
        }
    }

    public void b() {
        if (Mouse.isCreated()) {
            Mouse.setGrabbed(false);
        }
    }
}
