package com.evterex.voxelmap;

import com.evterex.voxelmap.b.MapTileManager;
import com.evterex.voxelmap.b.WorldMapScreen;
import com.evterex.voxelmap.b.u;
import com.evterex.voxelmap.interfaces.IVoxelMap;
import com.evterex.voxelmap.interfaces.IWaypointManager;
import com.evterex.voxelmap.interfaces.f;
import com.evterex.voxelmap.interfaces.h;

import org.lwjgl.input.Keyboard;

import unnamed.bfh;
import unnamed.bsu;

/** The add-on: makes and joins its parts; the host calls its tick and its chunk-loaded hook. */
public class MapAddon implements IVoxelMap {

    private final bsu game;
    private final m options;
    private final u settings;
    private final h colours;
    private final WorldState worldState;
    private final f repaintHandler;
    private final WaypointManager waypointManager;
    private final MapTileManager map;
    private boolean mapKeyDown;

    public MapAddon(bsu game) {
        this.game = game;
        this.options = new m();
        this.settings = new u();
        this.colours = new h();
        this.worldState = new WorldState();
        this.repaintHandler = new f();
        this.waypointManager = new WaypointManager(this);
        this.map = new MapTileManager(this);
    }

    // Each game tick; the map key M opens the world map.
    public void tick() {
        this.waypointManager.update();
        this.map.onUpdate(this.game);
        boolean mapKey = Keyboard.isCreated() && Keyboard.isKeyDown(Keyboard.KEY_M);
        if (mapKey && !this.mapKeyDown && this.game.m == null) {
            this.game.a(new WorldMapScreen(this.game.m, this));
        }

        this.mapKeyDown = mapKey;
    }

    public void onChunkLoaded(bfh chunk) {
        this.map.onChunkLoaded(chunk);
    }

    @Override
    public m do_() {
        return this.options;
    }

    @Override
    public u do__3() {
        return this.settings;
    }

    @Override
    public WorldState do__4() {
        return this.worldState;
    }

    @Override
    public h do__6() {
        return this.colours;
    }

    @Override
    public MapTileManager do__8() {
        return this.map;
    }

    @Override
    public f do__11() {
        return this.repaintHandler;
    }

    @Override
    public IWaypointManager getWaypointManager() {
        return this.waypointManager;
    }
}
