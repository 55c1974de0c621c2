package com.evterex.voxelmap.a;

import com.evterex.voxelmap.a.a.g;

/** What a screen with pop-up menus and a waypoint editor answers. */
public interface s {

    // A pop-up entry was clicked.
    void do__7(g popup, int id);

    // An existing waypoint is being edited.
    boolean do__9();

    // The editor or the yes/no screen answers.
    void a(boolean result, int id);
}
