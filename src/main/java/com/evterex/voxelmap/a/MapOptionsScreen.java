/*
 * Shows one toggle button for each of the ten MapOptions settings, plus a Done button that returns
 * to the parent screen. The KEYS index is the button id and also the switch case, so their order
 * must stay in step. Each click changes the option, relabels the button through text and asks the
 * RepaintHandler to repaint.
 */
package com.evterex.voxelmap.a;

import com.evterex.voxelmap.a.a.PopupMenuScreen;
import com.evterex.voxelmap.interfaces.IVoxelMap;
import com.evterex.voxelmap.MapOptions;

import unnamed.bug;
import unnamed.bxf;
import unnamed.fi;

/** The map options: a button an option, each click changes it; Done goes back. */
public class MapOptionsScreen extends PopupMenuScreen {

    /**
     * Index 2 is the three-way biome mode, and every other index is an on/off flag.
     */
    private static final String[] KEYS = {"options.worldmap.heightshading", "options.worldmap.slopeshading", "options.worldmap.biomes", "options.worldmap.chunkgrid", "options.worldmap.biometint",
        "options.worldmap.lighting", "options.worldmap.seethroughwater", "options.worldmap.layers", "options.worldmap.turned", "options.worldmap.smooth"};
    private final bxf parent;
    private final IVoxelMap voxelMap;

    public MapOptionsScreen(bxf parent, IVoxelMap voxelMap) {
        this.parent = parent;
        this.voxelMap = voxelMap;
    }

    @Override
    public void b() {
        for (int index = 0; index < KEYS.length; ++index) {
            // Two columns 160 apart, with a new row every 24 pixels; index 5 lands in the right
            // column at x l/2 + 5 and y m_2/6 + 48.
            this.getButtons().add(new bug(index, this.l / 2 - 155 + index % 2 * 160, this.m_2 / 6 + index / 2 * 24, 150, 20, this.text(index)));
        }

        // Id 200 lies outside 0 to 9, so the click handler can tell Done from the toggles.
        this.getButtons().add(new bug(200, this.l / 2 - 100, this.m_2 - 28, 200, 20, fi.a("gui.done")));
    }

    private String text(int index) {
        MapOptions options = this.voxelMap.getOptions();
        // Slot 2 is a placeholder, because biomeMode is an int and gets its own label below.
        boolean[] flags = {options.heightShading, options.slopeShading, false, options.chunkGrid, options.biomeTint, options.lighting, options.seeThroughWater, options.transparentLayers, options.turnedMap, options.smoothFiltering};
        // Biome mode 0, 1 or 2 picks the key "options.worldmap.biomes.0", ".1" or ".2".
        String value = index == 2 ? fi.a("options.worldmap.biomes." + options.biomeMode) : fi.a(flags[index] ? "options.on" : "options.off");
        return fi.a(KEYS[index]) + ": " + value;
    }

    @Override
    protected void a(bug button) {
        if (button.k == 200) {
            this.getGame().a(this.parent);
            return;
        }

        MapOptions options = this.voxelMap.getOptions();
        switch (button.k) {
            case 0: options.heightShading = !options.heightShading; break;
            case 1: options.slopeShading = !options.slopeShading; break;
            // Cycles 0 → 1 → 2 → 0.
            case 2: options.biomeMode = (options.biomeMode + 1) % 3; break;
            case 3: options.chunkGrid = !options.chunkGrid; break;
            case 4: options.biomeTint = !options.biomeTint; break;
            case 5: options.lighting = !options.lighting; break;
            case 6: options.seeThroughWater = !options.seeThroughWater; break;
            case 7: options.transparentLayers = !options.transparentLayers; break;
            case 8: options.turnedMap = !options.turnedMap; break;
            // The default branch handles id 9, the last key.
            default: options.smoothFiltering = !options.smoothFiltering;
        }

        button.j = this.text(button.k);
        // The tiles are recoloured with the new options.
        this.voxelMap.getRepaintHandler().requestRepaint();
    }

    @Override
    public void a(int mouseX, int mouseY, float partialTicks) {
        // Draws c() and the title first, so super draws the buttons and any pop-up on top.
        this.c();
        this.a(this.getFont(), fi.a("options.worldmap.title"), this.l / 2, 15, 0xFFFFFF);
        super.a(mouseX, mouseY, partialTicks);
    }
}
