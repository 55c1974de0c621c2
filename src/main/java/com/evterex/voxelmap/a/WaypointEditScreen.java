/*
 * Edits a waypoint's name and x, z, y in four TextFields. Done writes the parsed values into the
 * waypoint and tells the parent a(true, 0). Cancel or Escape leaves the waypoint alone and sends
 * a(false, 0). Return acts as Done, Tab moves focus through the four fields, and other keys go to
 * the focused field.
 */
package com.evterex.voxelmap.a;

import com.evterex.voxelmap.a.a.TextField;
import com.evterex.voxelmap.a.a.PopupMenuScreen;
import com.evterex.voxelmap.interfaces.IVoxelMap;
import com.evterex.voxelmap.util.Waypoint;

import org.lwjgl.input.Keyboard;

import unnamed.bug;
import unnamed.fi;

/** The waypoint editor: name and coordinates; Done writes them and answers a(true, 0), Cancel a(false, 0). */
public class WaypointEditScreen extends PopupMenuScreen {

    private final IPopupCallback parent;
    private final Waypoint waypoint;
    /**
     * Index 0 is the name, then x, z and y.
     */
    private final TextField[] fields = new TextField[4];

    public WaypointEditScreen(IPopupCallback parent, IVoxelMap voxelMap, Waypoint waypoint) {
        this.parent = parent;
        this.waypoint = waypoint;
    }

    @Override
    public void b() {
        String[] values = {this.waypoint.name, "" + this.waypoint.x, "" + this.waypoint.z, "" + this.waypoint.y};
        for (int index = 0; index < 4; ++index) {
            // When b() runs again, text already typed is kept rather than reread from the
            // waypoint.
            String text = this.fields[index] == null ? values[index] : this.fields[index].text;
            // The name field is 200 wide at y 50. The coordinate fields are 60 wide at y 95, with
            // their left edges at l/2 - 100, - 30 and + 40.
            this.fields[index] = new TextField(this.l / 2 - 100 + (index == 0 ? 0 : (index - 1) * 70), index == 0 ? 50 : 95, index == 0 ? 200 : 60, text);
        }

        // After a rebuild the focus always goes back to the name field.
        this.fields[0].focused = true;
        this.getButtons().add(new bug(0, this.l / 2 - 155, this.m_2 - 28, 150, 20, fi.a("gui.done")));
        this.getButtons().add(new bug(1, this.l / 2 + 5, this.m_2 - 28, 150, 20, fi.a("gui.cancel")));
    }

    @Override
    protected void a(bug button) {
        if (button.k == 0) {
            this.waypoint.name = this.fields[0].text;
            this.waypoint.x = parse(this.fields[1].text, this.waypoint.x);
            this.waypoint.z = parse(this.fields[2].text, this.waypoint.z);
            // Text that is not an integer, such as "12a", keeps the old coordinate; surrounding
            // spaces are trimmed first.
            this.waypoint.y = parse(this.fields[3].text, this.waypoint.y);
        }

        this.parent.a(button.k == 0, 0);
    }

    private static int parse(String text, int old) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return old;
        }
    }

    @Override
    protected void b(int mouseX, int mouseY, int button) {
        for (TextField field : this.fields) {
            field.click(mouseX, mouseY);
        }

        super.b(mouseX, mouseY, button);
    }

    @Override
    protected void a(char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE) {
            this.parent.a(false, 0);
        } else if (keyCode == Keyboard.KEY_RETURN) {
            // The first button is the Done button that b() adds first, so Return behaves like
            // Done.
            this.a(this.getButtons().get(0));
        } else if (keyCode == Keyboard.KEY_TAB) {
            int focused = 0;
            for (int index = 0; index < 4; ++index) {
                // Keeps the last focused index and clears every flag. If no field was focused it
                // stays 0, so focus moves to x.
                focused = this.fields[index].focused ? index : focused;
                this.fields[index].focused = false;
            }

            // Wraps around, so focus on y (3) moves back to the name (0).
            this.fields[(focused + 1) % 4].focused = true;
        } else {
            // Only the focused field accepts the key, because type returns early on the others.
            for (TextField field : this.fields) {
                field.type(typedChar, keyCode);
            }
        }
    }

    @Override
    public void a(int mouseX, int mouseY, float partialTicks) {
        this.c();
        this.a(this.getFont(), fi.a(this.parent.isEditingWaypoint() ? "minimap.waypoints.edit" : "minimap.waypoints.new"), this.l / 2, 20, 0xFFFFFF);
        this.c(this.getFont(), fi.a("minimap.waypoints.name"), this.l / 2 - 100, 38, 0xA0A0A0);
        this.c(this.getFont(), "X        Z        Y", this.l / 2 - 100, 83, 0xA0A0A0);
        for (TextField field : this.fields) {
            field.draw(this);
        }

        super.a(mouseX, mouseY, partialTicks);
    }
}
