/*
 * A daemon thread that sleeps three seconds and then clears the waypoint manager's chosen subworld
 * name if there is still no world; an interrupt during the pause ends it without clearing
 * anything.
 */
package com.evterex.voxelmap.b;

import com.evterex.voxelmap.util.GameHelper;

/** After a pause, clears the chosen subworld name if the world is still gone. */
public class SubworldResetThread extends Thread {

    private static final long PAUSE = 3000L;
    private final MapTileManager manager;

    public SubworldResetThread(MapTileManager manager, ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
        this.manager = manager;
        this.setDaemon(true);
    }

    @Override
    public void run() {
        try {
            Thread.sleep(PAUSE);
        } catch (InterruptedException e) {
            return;
        }

        if (GameHelper.getWorld() == null) {
            this.manager.voxelMap.getWaypointManager().setSubworldName("");
        }
    }
}
