/*
 * Acts as a bug button that does not react when its PopupMenuScreen reports the click position is
 * over the open pop-up.
 */
package com.evterex.voxelmap.a.a;

import unnamed.bsu;
import unnamed.bug;

/** A button that ignores clicks under its screen's pop-up. */
public class PopupButton extends bug {

    private final PopupMenuScreen screen;

    public PopupButton(int id, int x, int y, int width, int height, String text, PopupMenuScreen screen) {
        super(id, x, y, width, height, text);
        this.screen = screen;
    }

    @Override
    public boolean pressed(bsu game, int mouseX, int mouseY) {
        // The && stops super.pressed from being called when the click is over the pop-up.
        return !this.screen.isOverPopup(mouseX, mouseY) && super.pressed(game, mouseX, mouseY);
    }
}
