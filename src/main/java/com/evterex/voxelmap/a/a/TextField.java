/*
 * A single-line text field drawn as a 20-pixel-high box with an underscore cursor when focused. A
 * click inside focuses it and a click outside unfocuses it. Only a focused field takes typed
 * characters or backspace.
 */
package com.evterex.voxelmap.a.a;

import org.lwjgl.input.Keyboard;

/** A one-line text field on a screen. */
public class TextField {

    public String text;
    public boolean focused;
    private final int x;
    private final int y;
    private final int width;

    public TextField(int x, int y, int width, String text) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.text = text;
    }

    public void draw(PopupMenuScreen screen) {
        // The border turns white when focused.
        screen.a(this.x - 1, this.y - 1, this.x + this.width + 1, this.y + 21, this.focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        screen.a(this.x, this.y, this.x + this.width, this.y + 20, 0xFF000000);
        screen.c(screen.getFont(), this.text + (this.focused ? "_" : ""), this.x + 4, this.y + 6, 0xE0E0E0);
    }

    public void click(int mouseX, int mouseY) {
        // A click anywhere else clears the focus.
        this.focused = mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + 20;
    }

    public void type(char typedChar, int keyCode) {
        if (!this.focused) {
            return;
        }

        // Backspace on empty text does nothing.
        if (keyCode == Keyboard.KEY_BACK && this.text.length() > 0) {
            this.text = this.text.substring(0, this.text.length() - 1);
        } else if (typedChar >= ' ' && typedChar != 127 && typedChar != '\u00a7') {
            this.text += typedChar;
        }
    }
}
