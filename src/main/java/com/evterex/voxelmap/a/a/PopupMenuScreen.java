/*
 * Adds a single optional pop-up to a bxf screen and routes mouse clicks to it. On a click it notes
 * the entry under a left click and lets the buttons handle the click. It then closes the pop-up
 * and calls onPopupClicked with the entry's id if that entry is enabled. The pop-up is drawn after
 * the rest of the screen.
 */
package com.evterex.voxelmap.a.a;

import java.util.ArrayList;
import java.util.List;

import unnamed.FontRenderer;
import unnamed.bsu;
import unnamed.bug;
import unnamed.bxf;

/** A screen with pop-up menus: a click on an enabled entry calls onPopupClicked(popup, id). */
public class PopupMenuScreen extends bxf {

    /**
     * At most one pop-up is open at a time, and null means none.
     */
    private Popup popup;

    public bsu getGame() {
        return bsu.z();
    }

    public List<bug> getButtons() {
        return this.buttonList;
    }

    public FontRenderer getFont() {
        return this.getGame().fontRenderer;
    }

    // Whether the position is over an open pop-up.
    public boolean isOverPopup(int x, int y) {
        return this.popup != null && this.popup.contains(x, y);
    }

    public void openPopup(int x, int y, int targetX, int targetY, ArrayList<PopupEntry> entries) {
        // Replaces any open pop-up and clamps it to the screen size l by m_2.
        this.popup = new Popup(x, y, targetX, targetY, entries, this.getFont(), this.l, this.m_2);
    }

    public void onPopupClicked(Popup popup, int id) {
    }

    public void closePopup() {
        this.popup = null;
    }

    @Override
    protected void b(int mouseX, int mouseY, int button) {
        Popup open = this.popup;
        // Only button 0 picks an entry, and the lookup happens before the pop-up is cleared below.
        PopupEntry entry = open == null || button != 0 ? null : open.entryAt(mouseX, mouseY);
        // The buttons ignore a click over the pop-up.
        super.b(mouseX, mouseY, button);
        // Any click closes the pop-up, including clicks outside it.
        this.closePopup();
        if (entry != null && entry.enabled) {
            // Passes the local copy, because the field is already null.
            this.onPopupClicked(open, entry.id);
        }
    }

    @Override
    public void a(int mouseX, int mouseY, float partialTicks) {
        // Drawn after super so the pop-up lies over the buttons.
        super.a(mouseX, mouseY, partialTicks);
        if (this.popup != null) {
            this.popup.draw(this, mouseX, mouseY);
        }
    }
}
