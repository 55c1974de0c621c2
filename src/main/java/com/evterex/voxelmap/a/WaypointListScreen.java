/*
 * Draws every waypoint of the manager as a colour swatch followed by its name and x, y, z, one row
 * per waypoint from y 35 down. It reads the list again each frame, so changes show at once. Any
 * button returns to the parent screen.
 */
package com.evterex.voxelmap.a;

import com.evterex.voxelmap.a.a.PopupMenuScreen;
import com.evterex.voxelmap.interfaces.IVoxelMap;
import com.evterex.voxelmap.util.Waypoint;

import unnamed.bug;
import unnamed.bxf;
import unnamed.fi;

/** The waypoint list: each waypoint's name and coordinates; Done goes back. */
public class WaypointListScreen extends PopupMenuScreen {

    private final bxf parent;
    private final IVoxelMap voxelMap;

    public WaypointListScreen(bxf parent, IVoxelMap voxelMap) {
        this.parent = parent;
        this.voxelMap = voxelMap;
    }

    @Override
    public void b() {
        this.getButtons().add(new bug(200, this.l / 2 - 100, this.m_2 - 28, 200, 20, fi.a("gui.done")));
    }

    @Override
    protected void a(bug button) {
        // Done is the only button, so any button press goes back.
        this.getGame().a(this.parent);
    }

    @Override
    public void a(int mouseX, int mouseY, float partialTicks) {
        this.c();
        this.a(this.getFont(), fi.a("options.minimap.waypoints"), this.l / 2, 15, 0xFFFFFF);
        int top = 35;
        for (Waypoint waypoint : this.voxelMap.getWaypointManager().getWaypoints()) {
            // Scales each 0 to 1 colour part to 0 to 255, so red 1.0, green 0.5, blue 0 gives
            // 0xFF7F00.
            int color = (int) (waypoint.red * 255) << 16 | (int) (waypoint.green * 255) << 8 | (int) (waypoint.blue * 255);
            // ORing in 0xFF000000 makes the 10 by 10 swatch opaque.
            this.a(this.l / 2 - 110, top, this.l / 2 - 100, top + 10, -16777216 | color);
            // Disabled waypoints are drawn in grey.
            this.c(this.getFont(), waypoint.name + "  " + waypoint.x + ", " + waypoint.y + ", " + waypoint.z, this.l / 2 - 95, top + 1, waypoint.enabled ? 0xFFFFFF : 0x808080);
            // Rows are 14 pixels apart.
            top += 14;
        }

        super.a(mouseX, mouseY, partialTicks);
    }
}
