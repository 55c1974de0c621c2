/*
 * Holds a pop-up row: shown entries are kept by Popup, enabled ones are drawn white and can be
 * clicked, and id is passed to onPopupClicked.
 */
package com.evterex.voxelmap.a.a;

/** A pop-up entry. */
public class PopupEntry {

    public final String text;
    public final int id;
    public final boolean shown;
    public final boolean enabled;

    public PopupEntry(String text, int id, boolean shown, boolean enabled) {
        this.text = text;
        this.id = id;
        this.shown = shown;
        this.enabled = enabled;
    }
}
