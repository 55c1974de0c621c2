package unnamed;

import org.lwjgl.input.Keyboard;

/** Stand-in for the host game's settings: the key bindings the add-on reads. */
public class GameSettings {

    public final bto U = new bto(Keyboard.KEY_W);
    public final bto V = new bto(Keyboard.KEY_A);
    public final bto W = new bto(Keyboard.KEY_S);
    public final bto X = new bto(Keyboard.KEY_D);
    public final bto Y = new bto(Keyboard.KEY_SPACE);
    public final bto Z = new bto(Keyboard.KEY_LSHIFT);
    public final bto af = new bto(Keyboard.KEY_LCONTROL);
}
