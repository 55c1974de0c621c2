package com.evterex.voxelmap.b;

import com.evterex.voxelmap.interfaces.IVoxelMap;
import com.evterex.voxelmap.util.GameHelper;

import unnamed.aqu;

/**
 * Waits on a server with several worlds until a subworld name is chosen, then names the tiles made
 * before the choice after it, so they are saved under it.
 */
public class SubworldWatcher {

    private final IVoxelMap voxelMap;
    private final MapTileManager manager;
    private final aqu world;
    private volatile boolean running;
    private Thread thread;

    public SubworldWatcher(IVoxelMap voxelMap, MapTileManager manager, aqu world) {
        this.voxelMap = voxelMap;
        this.manager = manager;
        this.world = world;
    }

    public void start() {
        this.running = true;
        this.thread = new Thread(this::watch, "Subworld name watcher");
        this.thread.setDaemon(true);
        this.thread.start();
    }

    private void watch() {
        try {
            while (this.running && this.world == GameHelper.getWorld() && this.voxelMap.getWaypointManager().getSubworldName().equals("")) {
                Thread.sleep(100L);
            }
        } catch (InterruptedException e) {
            // Stopped: the name is checked once more below.
        }

        String subworldName = this.voxelMap.getWaypointManager().getSubworldName();
        if (!subworldName.equals("")) {
            this.manager.setWorldNames(this.voxelMap.getWorldState().getWorldName(), subworldName);
        }
    }

    // Stops the watcher and waits for it.
    public void stop() {
        this.running = false;
        if (this.thread != null && this.thread != Thread.currentThread()) {
            this.thread.interrupt();
            try {
                this.thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
