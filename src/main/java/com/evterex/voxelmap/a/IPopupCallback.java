package com.evterex.voxelmap.a;

import com.evterex.voxelmap.a.a.Popup;

/** What a screen with pop-up menus and a waypoint editor answers. */
public interface IPopupCallback {

    // A pop-up entry was clicked.
    void onPopupClicked(Popup popup, int id);

    // An existing waypoint is being edited.
    boolean isEditingWaypoint();

    // The editor or the yes/no screen answers.
    void a(boolean result, int id);
}
