package com.evterex.voxelmap.a.a;

import java.util.ArrayList;
import java.util.List;

import unnamed.FontRenderer;
import unnamed.bsu;
import unnamed.bug;
import unnamed.bxf;

/** A screen with pop-up menus: a click on an enabled entry calls do__7(popup, id). */
public class j extends bxf {

    private g popup;

    public bsu do_() {
        return bsu.z();
    }

    public List<bug> do__3() {
        return this.buttonList;
    }

    public FontRenderer do__4() {
        return this.do_().fontRenderer;
    }

    // Whether the position is over an open pop-up.
    public boolean do__5(int x, int y) {
        return this.popup != null && this.popup.contains(x, y);
    }

    public void do__6(int x, int y, int targetX, int targetY, ArrayList<h> entries) {
        this.popup = new g(x, y, targetX, targetY, entries, this.do__4(), this.l, this.m_2);
    }

    public void do__7(g popup, int id) {
    }

    public void do__8() {
        this.popup = null;
    }

    @Override
    protected void b(int mouseX, int mouseY, int button) {
        g open = this.popup;
        h entry = open == null || button != 0 ? null : open.entryAt(mouseX, mouseY);
        // The buttons ignore a click over the pop-up.
        super.b(mouseX, mouseY, button);
        this.do__8();
        if (entry != null && entry.enabled) {
            this.do__7(open, entry.id);
        }
    }

    @Override
    public void a(int mouseX, int mouseY, float partialTicks) {
        super.a(mouseX, mouseY, partialTicks);
        if (this.popup != null) {
            this.popup.draw(this, mouseX, mouseY);
        }
    }
}
