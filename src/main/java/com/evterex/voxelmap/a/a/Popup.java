/*
 * Lays out a vertical menu of the entries that are shown, sized to the widest text and clamped so
 * it stays on the screen. contains, entryAt and draw all work out the same 12-pixel rows from the
 * stored x, y and the number of kept entries. PopupMenuScreen uses them to route clicks and to
 * draw the menu.
 */
package com.evterex.voxelmap.a.a;

import java.util.ArrayList;
import java.util.List;

import unnamed.FontRenderer;

/** A pop-up menu at a screen position; targetX and targetY are the display position it was opened for. */
public class Popup {

    private static final int ENTRY_HEIGHT = 12;

    public final int targetX;
    public final int targetY;
    private final int x;
    private final int y;
    private final int width;
    private final List<PopupEntry> entries = new ArrayList<>();

    public Popup(int x, int y, int targetX, int targetY, List<PopupEntry> entries, FontRenderer font, int screenWidth, int screenHeight) {
        int widest = 0;
        for (PopupEntry entry : entries) {
            // Hidden entries are dropped, so row indexes count only shown entries.
            if (entry.shown) {
                this.entries.add(entry);
                widest = Math.max(widest, font.a(entry.text));
            }
        }

        // Leaves 4 pixels on each side of the widest text, which is drawn at x + 4.
        this.width = widest + 8;
        // Keeps the menu inside the screen: with screen width 427, menu width 80 and x 400, the
        // menu x becomes 347.
        this.x = Math.max(0, Math.min(x, screenWidth - this.width));
        // The outer max wins, so a menu taller than the screen starts at y 0.
        this.y = Math.max(0, Math.min(y, screenHeight - this.entries.size() * ENTRY_HEIGHT));
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public boolean contains(int mouseX, int mouseY) {
        // Right and bottom edges are excluded, so each row covers exactly 12 pixels.
        return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.entries.size() * ENTRY_HEIGHT;
    }

    // The entry under the position, or null.
    public PopupEntry entryAt(int mouseX, int mouseY) {
        // With the menu at y 100, mouse y 125 gives row (125 - 100) / 12 = 2.
        return this.contains(mouseX, mouseY) ? this.entries.get((mouseY - this.y) / ENTRY_HEIGHT) : null;
    }

    public void draw(PopupMenuScreen screen, int mouseX, int mouseY) {
        // A grey rectangle one pixel larger on every side draws the border.
        screen.a(this.x - 1, this.y - 1, this.x + this.width + 1, this.y + this.entries.size() * ENTRY_HEIGHT + 1, 0xFFA0A0A0);
        for (int index = 0; index < this.entries.size(); ++index) {
            PopupEntry entry = this.entries.get(index);
            int top = this.y + index * ENTRY_HEIGHT;
            // Disabled entries never take the hover colour.
            boolean hovered = entry.enabled && this.entryAt(mouseX, mouseY) == entry;
            screen.a(this.x, top, this.x + this.width, top + ENTRY_HEIGHT, hovered ? 0xFF505080 : 0xFF202020);
            screen.c(screen.getFont(), entry.text, this.x + 4, top + 2, entry.enabled ? 0xFFFFFF : 0x808080);
        }
    }
}
