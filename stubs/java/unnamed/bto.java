package unnamed;

import org.lwjgl.input.Keyboard;

/** Stand-in for the host game's key binding: i() its key code; a(binding) whether it is held. */
public class bto {

    private final int keyCode;
    // Set by the host's key handling (or a test) while the key is held.
    public boolean held;

    public bto(int keyCode) {
        this.keyCode = keyCode;
    }

    public int i() {
        return this.keyCode;
    }

    public static boolean a(bto binding) {
        return binding.held || Keyboard.isCreated() && Keyboard.isKeyDown(binding.keyCode);
    }
}
