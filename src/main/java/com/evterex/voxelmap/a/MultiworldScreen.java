/*
 * Lets the player turn the waypoint manager's multiworld flag on and off and type a subworld name.
 * The toggle button writes the flag through the manager at once. The name field is read only when
 * Done is pressed, and is then trimmed and stored in memory before returning to the parent. Clicks
 * and keys go to the field first and then to the base screen.
 */
package com.evterex.voxelmap.a;

import com.evterex.voxelmap.a.a.TextField;
import com.evterex.voxelmap.a.a.PopupMenuScreen;
import com.evterex.voxelmap.interfaces.IVoxelMap;
import com.evterex.voxelmap.interfaces.IWaypointManager;

import unnamed.bug;
import unnamed.bxf;
import unnamed.fi;

/** The multiworld screen: whether this server holds several worlds, and the subworld's name. */
public class MultiworldScreen extends PopupMenuScreen {

    private final bxf parent;
    private final IWaypointManager waypointManager;
    private TextField nameField;

    public MultiworldScreen(bxf parent, IVoxelMap voxelMap) {
        this.parent = parent;
        this.waypointManager = voxelMap.getWaypointManager();
    }

    @Override
    public void b() {
        // Starts with the current subworld name, or empty when none is chosen, and takes focus so
        // typing goes there.
        this.nameField = new TextField(this.l / 2 - 100, this.m_2 / 6 + 50, 200, this.waypointManager.getSubworldName());
        this.nameField.focused = true;
        this.getButtons().add(new bug(0, this.l / 2 - 100, this.m_2 / 6, 200, 20, this.text()));
        this.getButtons().add(new bug(200, this.l / 2 - 100, this.m_2 - 28, 200, 20, fi.a("gui.done")));
    }

    private String text() {
        return fi.a("options.worldmap.severalworlds") + ": " + fi.a(this.waypointManager.isMultiworld() ? "options.on" : "options.off");
    }

    @Override
    protected void a(bug button) {
        if (button.k == 0) {
            // setMultiworld also saves the waypoint file, so the change is stored at once.
            this.waypointManager.setMultiworld(!this.waypointManager.isMultiworld());
            button.j = this.text();
        } else {
            // Only Done, id 200, reaches this branch. setSubworldName does not save the file;
            // update then measures inWorld against the new name.
            this.waypointManager.setSubworldName(this.nameField.text.trim());
            this.getGame().a(this.parent);
        }
    }

    @Override
    protected void b(int mouseX, int mouseY, int button) {
        // A click outside the field clears its focus.
        this.nameField.click(mouseX, mouseY);
        super.b(mouseX, mouseY, button);
    }

    @Override
    protected void a(char typedChar, int keyCode) {
        // Keys go both to the field and to the base screen's own handling.
        this.nameField.type(typedChar, keyCode);
        super.a(typedChar, keyCode);
    }

    @Override
    public void a(int mouseX, int mouseY, float partialTicks) {
        this.c();
        this.a(this.getFont(), fi.a("options.worldmap.multiworld"), this.l / 2, 15, 0xFFFFFF);
        this.c(this.getFont(), fi.a("options.worldmap.subworldname"), this.l / 2 - 100, this.m_2 / 6 + 38, 0xA0A0A0);
        this.nameField.draw(this);
        super.a(mouseX, mouseY, partialTicks);
    }
}
