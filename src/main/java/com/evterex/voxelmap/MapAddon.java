/*
 * Owns one instance of each map part and hands itself, as IVoxelMap, to WaypointManager and
 * MapTileManager so they reach the other parts through its getters. The host calls tick each frame
 * and onChunkLoaded for new chunks; tick refreshes waypoints, then the tile manager, then watches
 * the M key.
 */
package com.evterex.voxelmap;

import com.evterex.voxelmap.b.MapTileManager;
import com.evterex.voxelmap.b.WorldMapScreen;
import com.evterex.voxelmap.b.WorldMapSettings;
import com.evterex.voxelmap.interfaces.IVoxelMap;
import com.evterex.voxelmap.interfaces.IWaypointManager;
import com.evterex.voxelmap.interfaces.RepaintHandler;
import com.evterex.voxelmap.interfaces.ColorManager;

import org.lwjgl.input.Keyboard;

import unnamed.bfh;
import unnamed.bsu;

/** The add-on: makes and joins its parts; the host calls its tick and its chunk-loaded hook. */
public class MapAddon implements IVoxelMap {

    private final bsu game;
    private final MapOptions options;
    private final WorldMapSettings settings;
    private final ColorManager colours;
    private final WorldState worldState;
    private final RepaintHandler repaintHandler;
    private final WaypointManager waypointManager;
    private final MapTileManager map;
    /**
     * The M key state from the previous tick, used to act only on the press edge.
     */
    private boolean mapKeyDown;

    public MapAddon(bsu game) {
        this.game = game;
        this.options = new MapOptions();
        this.settings = new WorldMapSettings();
        this.colours = new ColorManager();
        this.worldState = new WorldState();
        this.repaintHandler = new RepaintHandler();
        this.waypointManager = new WaypointManager(this);
        this.map = new MapTileManager(this);
    }

    // Each game tick; the map key M opens the world map.
    public void tick() {
        this.waypointManager.update();
        this.map.onUpdate(this.game);
        // Checking isCreated first keeps isKeyDown from being called before the LWJGL keyboard
        // exists.
        boolean mapKey = Keyboard.isCreated() && Keyboard.isKeyDown(Keyboard.KEY_M);
        // Holding M opens WorldMapScreen once, not every tick, and only while game.m is null.
        if (mapKey && !this.mapKeyDown && this.game.m == null) {
            this.game.a(new WorldMapScreen(this.game.m, this));
        }

        // Stored every tick, so releasing M rearms the key.
        this.mapKeyDown = mapKey;
    }

    public void onChunkLoaded(bfh chunk) {
        this.map.onChunkLoaded(chunk);
    }

    @Override
    public MapOptions getOptions() {
        return this.options;
    }

    @Override
    public WorldMapSettings getWorldMapSettings() {
        return this.settings;
    }

    @Override
    public WorldState getWorldState() {
        return this.worldState;
    }

    @Override
    public ColorManager getColorManager() {
        return this.colours;
    }

    @Override
    public MapTileManager getMap() {
        return this.map;
    }

    @Override
    public RepaintHandler getRepaintHandler() {
        return this.repaintHandler;
    }

    @Override
    public IWaypointManager getWaypointManager() {
        return this.waypointManager;
    }
}
