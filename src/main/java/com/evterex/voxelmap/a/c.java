package com.evterex.voxelmap.a;

import com.evterex.voxelmap.a.a.j;
import com.evterex.voxelmap.interfaces.IVoxelMap;
import com.evterex.voxelmap.m;

import unnamed.bug;
import unnamed.bxf;
import unnamed.fi;

/** The map options: a button an option, each click changes it; Done goes back. */
public class c extends j {

    private static final String[] KEYS = {"options.worldmap.heightshading", "options.worldmap.slopeshading", "options.worldmap.biomes", "options.worldmap.chunkgrid", "options.worldmap.biometint",
        "options.worldmap.lighting", "options.worldmap.seethroughwater", "options.worldmap.layers", "options.worldmap.turned", "options.worldmap.smooth"};
    private final bxf parent;
    private final IVoxelMap voxelMap;

    public c(bxf parent, IVoxelMap voxelMap) {
        this.parent = parent;
        this.voxelMap = voxelMap;
    }

    @Override
    public void b() {
        for (int index = 0; index < KEYS.length; ++index) {
            this.do__3().add(new bug(index, this.l / 2 - 155 + index % 2 * 160, this.m_2 / 6 + index / 2 * 24, 150, 20, this.text(index)));
        }

        this.do__3().add(new bug(200, this.l / 2 - 100, this.m_2 - 28, 200, 20, fi.a("gui.done")));
    }

    private String text(int index) {
        m options = this.voxelMap.do_();
        boolean[] flags = {options.byte_, options.case__2, false, options.this__2, options.long__2, options.try_, options.else__2, options.goto__2, options.break__2, options.char__2};
        String value = index == 2 ? fi.a("options.worldmap.biomes." + options.do__3) : fi.a(flags[index] ? "options.on" : "options.off");
        return fi.a(KEYS[index]) + ": " + value;
    }

    @Override
    protected void a(bug button) {
        if (button.k == 200) {
            this.do_().a(this.parent);
            return;
        }

        m options = this.voxelMap.do_();
        switch (button.k) {
            case 0: options.byte_ = !options.byte_; break;
            case 1: options.case__2 = !options.case__2; break;
            case 2: options.do__3 = (options.do__3 + 1) % 3; break;
            case 3: options.this__2 = !options.this__2; break;
            case 4: options.long__2 = !options.long__2; break;
            case 5: options.try_ = !options.try_; break;
            case 6: options.else__2 = !options.else__2; break;
            case 7: options.goto__2 = !options.goto__2; break;
            case 8: options.break__2 = !options.break__2; break;
            default: options.char__2 = !options.char__2;
        }

        button.j = this.text(button.k);
        // The tiles are recoloured with the new options.
        this.voxelMap.do__11().do_();
    }

    @Override
    public void a(int mouseX, int mouseY, float partialTicks) {
        this.c();
        this.a(this.do__4(), fi.a("options.worldmap.title"), this.l / 2, 15, 0xFFFFFF);
        super.a(mouseX, mouseY, partialTicks);
    }
}
